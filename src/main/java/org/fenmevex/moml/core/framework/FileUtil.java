/*
 * Static file helpers over java.io: copy a file, write a stream or byte array after creating the
 * parent folders, test for files and folders, open a file for reading, and delete single files,
 * lists of files or whole folder trees. Failures mostly come back as false or null; copyFile
 * instead wraps them in RuntimeException.
 */
package org.fenmevex.moml.core.framework;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public final class FileUtil {
   public FileUtil() {
   }

   /**
    * The destination comes first and is overwritten, not appended to; bytes are copied one read()
    * at a time.
    */
   public static void copyFile(String dtFile, String srFile) {
      FileInputStream is = null;
      FileOutputStream os = null;

      try {
         is = new FileInputStream(srFile);
         os = new FileOutputStream(dtFile, false);
      } catch (Exception e) {
         throw new RuntimeException(e);
      }

      try {
         int ival;
         while((ival = is.read()) != -1) {
            os.write(ival);
         }

         is.close();
         os.close();
      } catch (Exception e) {
         throw new RuntimeException(e);
      }

   }

   public static boolean isExternalStorageMounted() {
      return Environment.getExternalStorageState().equals("mounted") ? true : false;
   }

   /**
    * Renames the file to its own path plus the current time in milliseconds, then deletes the
    * renamed file; the result is only that of the delete, so a failed rename gives false.
    */
   private static boolean deleteFileSafely(File targetFile) {
      File targetTempFile = new File(String.valueOf(targetFile.getAbsolutePath()) + System.currentTimeMillis());
      targetFile.renameTo(targetTempFile);
      return targetTempFile.delete();
   }

   public static boolean fileExists(String path) {
      File sf = new File(path);
      return sf.exists();
   }

   /**
    * Returns true only when the parent folders exist and the whole stream was copied in 10240-byte
    * chunks; any exception yields false and may leave a partial file. The input stream stays open
    * for the caller to close.
    */
   public static boolean writeStream(String fullPath, InputStream is) {
      boolean result = false;
      FileOutputStream os = null;

      try {
         if (createParentDirs(fullPath)) {
            File targetFile = new File(fullPath);
            os = new FileOutputStream(targetFile);
            byte[] buffer = new byte[10240];

            int nRet;
            while((nRet = is.read(buffer)) > 0) {
               os.write(buffer, 0, nRet);
            }

            result = true;
         }
      } catch (Exception e) {
         ;
      } finally {
         if (os != null) {
            try {
               os.close();
            } catch (Exception e) {
               ;
            }
         }

      }

      return result;
   }

   public static boolean writeBytes(String fullPath, byte[] buf) {
      ByteArrayInputStream is = new ByteArrayInputStream(buf);
      boolean result = writeStream(fullPath, is);

      try {
         is.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

      return result;
   }

   /**
    * Always returns true; null or missing entries are skipped by deleteFile, and each delete's own
    * result is ignored.
    */
   public static boolean deleteFiles(ArrayList<String> resFiles) {
      for(int i = 0; i < resFiles.size(); ++i) {
         String fullPath = resFiles.get(i);
         deleteFile(fullPath);
      }

      return true;
   }

   public static FileInputStream readFile(String path, String fileName) {
      FileInputStream is = null;

      try {
         // No separator is added, so path must end with one; a file that can't be opened gives
         // null rather than an exception.
         String resPath = String.valueOf(path) + fileName;
         is = new ResFileInputStream(resPath);
      } catch (Exception e) {
         ;
      }

      return is;
   }

   public static boolean isDirectory(String path) {
      File f = new File(path);
      return f.isDirectory();
   }

   /**
    * Takes everything before the last '/' as the folder, so "/a/b/c.xml" checks or creates "/a/b";
    * a path with no '/' is treated as a folder itself.
    */
   public static boolean createParentDirs(String fullPath) {
      int lastIndex = fullPath.lastIndexOf("/");
      String pathOnly = lastIndex != -1 ? fullPath.substring(0, lastIndex) : fullPath;
      File file = new File(pathOnly);
      if (file.exists()) {
         return true;
      } else {
         file.mkdirs();
         return file.exists();
      }
   }

   public static boolean deleteFile(String fullPath) {
      boolean result = false;
      if (fullPath != null) {
         File file = new File(fullPath);
         if (file.exists()) {
            result = file.delete();
         }
      }

      return result;
   }

   /**
    * Deletes children first, recursing into subfolders, then the folder itself, all through the
    * rename-then-delete helper; true means the folder no longer exists, which also holds if it
    * never did.
    */
   public static boolean deleteDirectory(String strPath) {
      File targetFolder = new File(strPath);
      File[] childFiles = targetFolder.listFiles();
      if (childFiles != null) {
         for(File childFile : childFiles) {
            if (childFile.isDirectory()) {
               deleteDirectory(childFile.getAbsolutePath());
            } else if (childFile.exists()) {
               deleteFileSafely(childFile);
            }
         }
      }

      if (targetFolder.exists()) {
         deleteFileSafely(targetFolder);
      }

      return !targetFolder.exists();
   }
}
