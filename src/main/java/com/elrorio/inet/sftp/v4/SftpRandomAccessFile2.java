/*
 * Opens a remote file through the version 4 client and wraps the resulting handle as an
 * SftpRandomAccessFile. openHandle must be static because it runs inside the this(...) call,
 * before any instance exists. Java allows no statements ahead of that call.
 */
package com.elrorio.inet.sftp.v4;

import com.elrorio.inet.file.FileAccessOptions;
import com.elrorio.inet.file.FileOpenMode;
import com.elrorio.inet.file.FileType;
import com.elrorio.inet.sftp.SftpClient;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.SftpFile;
import com.elrorio.inet.sftp.SftpRandomAccessFile;
import com.elrorio.inet.sftp.v4.packets.SftpFileAttributes2;
import com.elrorio.util.ArgChecks;

public class SftpRandomAccessFile2 extends SftpRandomAccessFile {
   private static byte[] openHandle(SftpFile paramSftpFile, FileOpenMode paramFileOpenMode, FileAccessOptions paramFileAccessOptions) throws SftpException {
      ArgChecks.notNull(paramSftpFile);
      ArgChecks.notNull(paramFileOpenMode);
      ArgChecks.notNull(paramFileAccessOptions);
      // The version 4 open carries attributes, and here only the file type REGULAR is set.
      SftpFileAttributes2 attributes = new SftpFileAttributes2();
      attributes.setType(FileType.REGULAR);
      // The file's file system must be an SftpClient4; any other kind makes this cast throw
      // ClassCastException.
      return ((SftpClient4)paramSftpFile.getFileSystem())
         .open(paramSftpFile.getPath(), paramFileOpenMode, paramFileAccessOptions, attributes);
   }

   public SftpRandomAccessFile2(SftpFile paramSftpFile, FileOpenMode paramFileOpenMode, FileAccessOptions paramFileAccessOptions) throws SftpException {
      this(openHandle(paramSftpFile, paramFileOpenMode, paramFileAccessOptions), (SftpClient)paramSftpFile.getFileSystem());
      // The file reference can only be stored after the delegating constructor has returned.
      this.file = paramSftpFile;
   }

   protected SftpRandomAccessFile2(byte[] paramArrayOfbyte, SftpClient paramSftpClient) {
      super(paramArrayOfbyte, paramSftpClient);
   }
}
