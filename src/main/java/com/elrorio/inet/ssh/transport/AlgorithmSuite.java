package com.elrorio.inet.ssh.transport;

import com.elrorio.util.Ensure;
import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.types.SshNameList;

import java.util.NoSuchElementException;

/**
 * Negotiates the algorithms used by both parties from their key exchange init messages.
 */
public class AlgorithmSuite {

  private final SshMsgKexInit clientInitMsg;
  private final SshMsgKexInit serverInitMsg;
  private final String keyExchange;
  private final String serverHostKeyFormat;
  private final String clientServerCipher;
  private final String serverClientCipher;
  private final String clientServerCompr;
  private final String serverClientCompr;
  private final String clientServerMac;
  private final String serverClientMac;
  private final String clientServerLang;
  private final String serverClientLang;


  /**
   * Constructs an AlgorithmSuite.
   * @param clientInitMsg The SshMsgKexInit sent by the client.
   * @param serverInitMsg The SshMsgKexInit received from the server.
   * @throws TransportException A problem occurs.
   */
  public AlgorithmSuite(SshMsgKexInit clientInitMsg,
                        SshMsgKexInit serverInitMsg)
    throws TransportException
  {
    Ensure.notNull(clientInitMsg);
    Ensure.notNull(serverInitMsg);

    this.clientInitMsg = clientInitMsg;
    this.serverInitMsg = serverInitMsg;

    try
    {
      keyExchange         = negotiateKeyExchange();
      serverHostKeyFormat = negotiateServerHostKey();
      clientServerCipher  = negotiateClientServerCipher();
      serverClientCipher  = negotiateServerClientCipher();
      clientServerCompr   = negotiateClientServerCompr();
      serverClientCompr   = negotiateServerClientCompr();
      clientServerMac     = negotiateClientServerMac();
      serverClientMac     = negotiateServerClientMac();
      clientServerLang    = negotiateClientServerLang();
      serverClientLang    = negotiateServerClientLang();
    }
    catch (Exception ex)
    {
      throw new TransportException(ex);
    }
  }

  /**
   * Gets the SshMsgKexInit sent by the client.
   * @return The SshMsgKexInit.
   */
  public SshMsgKexInit getClientInitMsg()
  {
    return clientInitMsg;
  }


  /**
   * Gets the SshMsgKexInit received from the server.
   * @return The SshMsgKexInit.
   */
  public SshMsgKexInit getServerInitMsg()
  {
    return serverInitMsg;
  }

  /**
   * Gets the key exchange algorithm negotiated by both parties.
   * @return The key exchange algorithm.
   */
  public String getKeyExchange()
  {
    return keyExchange;
  }

  /**
   * Gets the server host key format negotiated by both parties.
   * @return The key format.
   */
  public String getServerHostKeyFormat()
  {
    return serverHostKeyFormat;
  }

  /**
   * Gets the client to server cipher algorithm negotiated by both parties.
   * @return The cipher algorithm.
   */
  public String getClientServerCipher()
  {
    return clientServerCipher;
  }

  /**
   * Gets the server to client cipher algorithm negotiated by both parties.
   * @return The cipher algorithm.
   * @throws TransportException A problem occurs.
   */
  public String getServerClientCipher()
    throws TransportException
  {
    return serverClientCipher;
  }

  /**
   * Gets the client to server compression algorithm negotiated by both parties.
   * @return The compression algorithm.
   */
  public String getClientServerCompr()
  {
    return clientServerCompr;
  }

  /**
   * Gets the server to client compression algorithm negotiated by both parties.
   * @return The compression algorithm.
   */
  public String getServerClientCompr()
  {
    return serverClientCompr;
  }

  /**
   * Gets the client to server MAC algorithm negotiated by both parties.
   * @return The MAC algorithm.
   */
  public String getClientServerMac()
  {
    return clientServerMac;
  }

  /**
   * Gets the server to client MAC algorithm negotiated by both parties.
   * @return The MAC algorithm.
   */
  public String getServerClientMac()
  {
    return serverClientMac;
  }

  /**
   * Gets the client to server language negotiated by both parties.
   * @return The language.
   */
  public String getClientServerLang()
  {
    return clientServerLang;
  }

  /**
   * Gets the server to client language negotiated by both parties.
   * @return The language.
   */
  public String getServerClientLang()
  {
    return serverClientLang;
  }

  /**
   * Returns a string representation of the AlgorithmSuite.
   * @return The string representation.
   */
  @Override
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append(STRINGS[1]).append(keyExchange);
    buf.append(STRINGS[8]).append(serverHostKeyFormat);
    buf.append(STRINGS[0]).append(clientServerCipher);
    buf.append(STRINGS[2]).append(serverClientCipher);
    buf.append(STRINGS[6]).append(clientServerCompr);
    buf.append(STRINGS[4]).append(serverClientCompr);
    buf.append(STRINGS[5]).append(clientServerMac);
    buf.append(STRINGS[7]).append(serverClientMac);
    buf.append(STRINGS[3]).append(clientServerLang);
    buf.append(STRINGS[9]).append(serverClientLang);
    return buf.toString();
  }

  //--------------------------------------------------------------------------
  // Private methods

  /**
   * Negotiates the client to server cipher algorithm negotiated by both parties.
   * @return The cipher algorithm.
   */
  private String negotiateClientServerCipher()
  {
    SshNameList clientServerCipherClient = clientInitMsg.getClientServerEncryptionAlgorithms();
    SshNameList clientServerCipherServer = serverInitMsg.getClientServerEncryptionAlgorithms();
    return pickCommonName(clientServerCipherClient, clientServerCipherServer);
  }

  /**
   * Negotiates the server to client cipher algorithm negotiated by both parties.
   * @return The cipher algorithm.
   */
  private String negotiateServerClientCipher()
  {
    SshNameList serverClientCipherClient = clientInitMsg.getServerClientEncryptionAlgorithms();
    SshNameList serverClientCipherServer = serverInitMsg.getServerClientEncryptionAlgorithms();
    return pickCommonName(serverClientCipherClient, serverClientCipherServer);
  }

  /**
   * Negotiates the client to server compression algorithm negotiated by both parties.
   * @return The compression algorithm.
   */
  private String negotiateClientServerCompr()
  {
    SshNameList clientServerComprClient = clientInitMsg.getClientServerCompressionAlgorithms();
    SshNameList clientServerComprServer = serverInitMsg.getClientServerCompressionAlgorithms();
    return pickCommonName(clientServerComprClient, clientServerComprServer);
  }

  /**
   * Negotiates the server to client compression algorithm negotiated by both parties.
   * @return The compression algorithm.
   */
  private String negotiateServerClientCompr()
  {
    SshNameList serverClientComprClient = clientInitMsg.getServerClientCompressionAlgorithms();
    SshNameList serverClientComprServer = serverInitMsg.getServerClientCompressionAlgorithms();
    return pickCommonName(serverClientComprClient, serverClientComprServer);
  }

  /**
   * Negotiates the client to server MAC algorithm negotiated by both parties.
   * @return The MAC algorithm.
   */
  private String negotiateClientServerMac()
  {
    SshNameList clientServerMacClient = clientInitMsg.getClientServerMacAlgorithms();
    SshNameList clientServerMacServer = serverInitMsg.getClientServerMacAlgorithms();
    return pickCommonName(clientServerMacClient, clientServerMacServer);
  }

  /**
   * Negotiates the server to client MAC algorithm negotiated by both parties.
   * @return The MAC algorithm.
   */
  private String negotiateServerClientMac()
  {
    SshNameList serverClientMacClient = clientInitMsg.getServerClientMacAlgorithms();
    SshNameList serverClientMacServer = serverInitMsg.getServerClientMacAlgorithms();
    return pickCommonName(serverClientMacClient, serverClientMacServer);
  }

  /**
   * Negotiates the key exchange algorithm used by both parties.
   * @return The key exchange algorithm.
   */
  private String negotiateKeyExchange()
  {
    SshNameList keyExchangeClient = clientInitMsg.getKexAlgorithms();
    SshNameList keyExchangeServer = serverInitMsg.getKexAlgorithms();
    return pickCommonName(keyExchangeClient, keyExchangeServer);
  }

  /**
   * Negotiates the server host key format negotiated by both parties.
   * @return The host key format.
   */
  private String negotiateServerHostKey()
  {
    SshNameList serverHostKeyClient = clientInitMsg.getServerHostKeyAlgorithms();
    SshNameList serverHostKeyServer = serverInitMsg.getServerHostKeyAlgorithms();
    return pickCommonName(serverHostKeyClient, serverHostKeyServer);
  }

  /**
   * Negotiates the client to server language negotiated by both parties.
   * @return The language, or an empty string if there is none.
   */
  private String negotiateClientServerLang()
  {
    try
    {
      SshNameList clientServerLangClient = clientInitMsg.getClientServerLnguages();
      SshNameList clientServerLangServer = serverInitMsg.getClientServerLnguages();
      return pickCommonName(clientServerLangClient, clientServerLangServer);
    }
    catch (NoSuchElementException ex)
    {
      return "";
    }
  }

  /**
   * Negotiates the server to client language negotiated by both parties.
   * @return The language, or an empty string if there is none.
   */
  private String negotiateServerClientLang()
  {
    try
    {
      SshNameList serverClientLangClient = clientInitMsg.getServerClientLanguages();
      SshNameList serverClientLangServer = serverInitMsg.getServerClientLanguages();
      return pickCommonName(serverClientLangClient, serverClientLangServer);
    }
    catch (NoSuchElementException ex)
    {
      return "";
    }
  }

  /**
   * Gets the first common name of two SshNameList's.
   * @param client The client list.
   * @param server The server list.
   * @return The common name.
   */
  private String pickCommonName(SshNameList client, SshNameList server)
  {
    return client.getFirstCommonNameFrom(server);
  }

      private static final String[] STRINGS;
  
      // Decodes the XOR-obfuscated strings used by toString()
      static {
          String s;
          char[] charArray;
          int i;
          char[] cArr;
          int length;
          String[] strArr = new String[10];
          char[] charArray2 = "".toCharArray();
          int length2 = charArray2.length;
          char[] cArr2 = charArray2;
          int i2 = 0;
          while (true) {
              int i3 = i2;
              i2 = length2;
              if (i2 > i3) {
                  cArr2[i3] = (char) (cArr2[i3] ^ ("q\u0012\"Vm").charAt(i3 % 5));
                  i2 = i3 + 1;
              } else {
                  s = new String(cArr2).intern();
                  i = i3;
                  strArr[0] = s;
                  charArray = "".toCharArray();
                  length = charArray.length;
                  cArr = charArray;
                  i2 = 0;
                  break;
              }
          }
          while (true) {
              int i4 = i2;
              i2 = length;
              if (i2 > i4) {
                  cArr[i4] = (char) (cArr[i4] ^ ("q\u0012\"Vm").charAt(i4 % 5));
                  i2 = i4 + 1;
              } else {
                  s = new String(cArr).intern();
                  i = i4;
                  strArr[1] = s;
                  charArray = "".toCharArray();
                  length = charArray.length;
                  cArr = charArray;
                  i2 = 0;
                  break;
              }
          }
          while (true) {
              int i5 = i2;
              i2 = length;
              if (i2 > i5) {
                  cArr[i5] = (char) (cArr[i5] ^ ("q\u0012\"Vm").charAt(i5 % 5));
                  i2 = i5 + 1;
              } else {
                  s = new String(cArr).intern();
                  i = i5;
                  strArr[2] = s;
                  charArray = "".toCharArray();
                  length = charArray.length;
                  cArr = charArray;
                  i2 = 0;
                  break;
              }
          }
          while (true) {
              int i6 = i2;
              i2 = length;
              if (i2 > i6) {
                  cArr[i6] = (char) (cArr[i6] ^ ("q\u0012\"Vm").charAt(i6 % 5));
                  i2 = i6 + 1;
              } else {
                  s = new String(cArr).intern();
                  i = i6;
                  strArr[3] = s;
                  charArray = "".toCharArray();
                  length = charArray.length;
                  cArr = charArray;
                  i2 = 0;
                  break;
              }
          }
          while (true) {
              int i7 = i2;
              i2 = length;
              if (i2 > i7) {
                  cArr[i7] = (char) (cArr[i7] ^ ("q\u0012\"Vm").charAt(i7 % 5));
                  i2 = i7 + 1;
              } else {
                  s = new String(cArr).intern();
                  i = i7;
                  strArr[4] = s;
                  charArray = "".toCharArray();
                  length = charArray.length;
                  cArr = charArray;
                  i2 = 0;
                  break;
              }
          }
          while (true) {
              int i8 = i2;
              i2 = length;
              if (i2 > i8) {
                  cArr[i8] = (char) (cArr[i8] ^ ("q\u0012\"Vm").charAt(i8 % 5));
                  i2 = i8 + 1;
              } else {
                  s = new String(cArr).intern();
                  i = i8;
                  strArr[5] = s;
                  charArray = "".toCharArray();
                  length = charArray.length;
                  cArr = charArray;
                  i2 = 0;
                  break;
              }
          }
          while (true) {
              int i9 = i2;
              i2 = length;
              if (i2 > i9) {
                  cArr[i9] = (char) (cArr[i9] ^ ("q\u0012\"Vm").charAt(i9 % 5));
                  i2 = i9 + 1;
              } else {
                  s = new String(cArr).intern();
                  i = i9;
                  strArr[6] = s;
                  charArray = "".toCharArray();
                  length = charArray.length;
                  cArr = charArray;
                  i2 = 0;
                  break;
              }
          }
          while (true) {
              int i10 = i2;
              i2 = length;
              if (i2 <= i10) {
                  s = new String(cArr).intern();
                  i = i10;
                  strArr[7] = s;
                  charArray = "".toCharArray();
                  length = charArray.length;
                  cArr = charArray;
                  i2 = 0;
                  break;
              }
              cArr[i10] = (char) (cArr[i10] ^ ("q\u0012\"Vm").charAt(i10 % 5));
              i2 = i10 + 1;
          }
          while (true) {
              int i11 = i2;
              i2 = length;
              if (i2 <= i11) {
                  s = new String(cArr).intern();
                  i = i11;
                  strArr[8] = s;
                  charArray = "".toCharArray();
                  length = charArray.length;
                  cArr = charArray;
                  i2 = 0;
                  break;
              }
              cArr[i11] = (char) (cArr[i11] ^ ("q\u0012\"Vm").charAt(i11 % 5));
              i2 = i11 + 1;
          }
          while (true) {
              int i12 = i2;
              i2 = length;
              if (i2 <= i12) {
                  s = new String(cArr).intern();
                  strArr[9] = s;
                  STRINGS = strArr;
                  break;
              }
              cArr[i12] = (char) (cArr[i12] ^ ("q\u0012\"Vm").charAt(i12 % 5));
              i2 = i12 + 1;
          }
      }
  }
