package com.elrorio.inet.ssh.transport;

import com.elrorio.util.Ensure;
import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.types.SshByte;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Base class for SSH message types.
 */
public abstract class Message {

  private static final String readMethodName;
  private static final Class[] readParamTypes;
  protected final int type;
  protected long id = 0L;

  public static boolean debugMode;

  // Decodes the XOR-obfuscated name of the static read method
  static
  {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      chars[i] = (char) (chars[i] ^ ("xCxWG").charAt(i % 5));
    }
    readMethodName = "readFrom";
    readParamTypes = new Class[]{InputStream.class};
  }


  /**
   * Reads a message of the given Class from an InputStream.
   * @param in The InputStream.
   * @param messageClass The Class of the message to read.
   * @return The message.
   * @throws TransportException A problem occurs.
   */
  public static Message readFrom(InputStream in, Class messageClass)
    throws TransportException
  {
    try
    {
      Method m = messageClass.getMethod(readMethodName, readParamTypes);
      return (Message) m.invoke(null, new Object[]{in});
    }
    catch (InvocationTargetException ite)
    {
      throw new TransportException(
        ite.getTargetException() instanceof Exception ?
        (Exception)ite.getTargetException() : ite);
    }
    catch (Exception e)
    {
      throw new TransportException(e);
    }
  }

  /**
   * Reads a message of the given Class from an SshReader.
   * @param reader The SshReader.
   * @param messageClass The Class of the message to read.
   * @return The message.
   * @throws TransportException A problem occurs.
   */
  public static Message readFrom(SshReader reader, Class messageClass)
    throws TransportException
  {
    try
    {
      Method m = messageClass.getMethod(readMethodName, new Class[]{SshReader.class});
      return (Message) m.invoke(null, new Object[]{reader});
    }
    catch (InvocationTargetException ite)
    {
      throw new TransportException(
        ite.getTargetException() instanceof Exception ?
        (Exception)ite.getTargetException() : ite);
    }
    catch (Exception e)
    {
      throw new TransportException(e);
    }
  }


  /**
   * Constructs a Message with the specified type.
   * @param type The type.
   */
  protected Message(int type)
  {
    this.type = type;
  }

  /**
   * Gets the type of this Message.
   * @return The type.
   */
  public int getType()
  {
    return type;
  }

  /**
   * Sets the id.
   * @param i The id.
   */
  public void setId(long i)
  {
    id = i;
  }

  /**
   * Gets the id.
   * @return The id.
   */
  public long getId()
  {
    return id;
  }

  /**
   * Writes the type to an OutputStream.
   * @param out The OutputStream.
   * @throws IOException A problem occurs.
   */
  public void writeTo(OutputStream out)
    throws IOException
  {
    Ensure.notNull(out);
    SshByte.writeIntTo(type, out);
  }

  /**
   * Writes the type to an SshWriter.
   * @param writer The SshWriter.
   * @throws IOException A problem occurs.
   */
  public void writeTo(SshWriter writer)
    throws IOException
  {
    Ensure.notNull(writer);
    writer.writeByte(type);
  }

}
