/*
 * Finds the local start directories and merges them into the root table held by the AppContext.
 * The constructor reads the OS name and version system properties, lower-cases the name and prints
 * both. syncRoots asks listStartDirectories for the current set. On a name starting with "mac"
 * that set is the subdirectories of /Volumes; on other systems it is File.listRoots. syncRoots
 * then drops known roots that are no longer present, adds new ones and stores the table back.
 * Every branch also checks the shared AppContext.flowFlag, and the comments here follow the path
 * where that flag is zero.
 */
package com.elrorio.ftpapplet;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DirectoryScanner {
   private AppContext applet;
   private String osName = null;
   private String osVersion = null;
   /**
    * Lookup table filled in the static block: index 0 is the OS-name prefix, 1 the base directory,
    * 2 and 3 the property keys, and 4 the log label.
    */
   private static final String[] strings;

   public DirectoryScanner(AppContext applet) {
      this.applet = applet;
      this.osName = System.getProperty(strings[2]);
      this.osVersion = System.getProperty(strings[3]);
      if (AppContext.flowFlag == 0) {
         if (this.osName != null) {
            // Lower-casing lets the startsWith check in listStartDirectories match "mac" whatever
            // case the property uses; for example, "Mac OS X" becomes "mac os x".
            this.osName = this.osName.toLowerCase();
         }

         System.out.println(strings[4] + this.osName + " " + this.osVersion);
      }
   }

   public void syncRoots() {
      int flow = AppContext.flowFlag;
      // Each File is mapped to itself, so the table acts as a set; File equality follows the path,
      // so a root reported twice is kept once.
      Hashtable currentRoots = new Hashtable();
      Hashtable knownRoots = this.applet.getRootTable();
      Enumeration roots = this.listStartDirectories();
      if (roots != null && flow == 0) {
         do {
            if (!roots.hasMoreElements()) {
               break;
            }

            File root = (File) roots.nextElement();
            currentRoots.put(root, root);
         } while (flow == 0);
      }

      // With the flag at zero this walks the known roots and removes any that the fresh scan did
      // not find, such as a volume that has been unmounted.
      Enumeration keys = roots != null && flow != 0 ? roots : knownRoots.keys();
      while (keys.hasMoreElements()) {
         Object key = keys.nextElement();
         Object current = currentRoots.get(key);
         if (flow == 0 && current == null) {
            knownRoots.remove(key);
         }

         if (flow != 0) {
            break;
         }
      }

      // Every root found now is put into the known table, so newly mounted volumes appear, and
      // existing entries are overwritten with the same key.
      keys = currentRoots.keys();
      while (keys.hasMoreElements()) {
         Object key = keys.nextElement();
         knownRoots.put(key, key);
         if (flow != 0) {
            return;
         }

         if (flow != 0) {
            break;
         }
      }

      // Hands the merged table back to the context, which may be the same object that getRootTable
      // returned.
      this.applet.setRootTable(knownRoots);
   }

   private Enumeration listStartDirectories() {
      int flow = AppContext.flowFlag;
      String name = this.osName;
      // With the flag at zero, a null OS name skips the /Volumes branch and falls through to
      // File.listRoots.
      if ((flow != 0 || name != null) && name.startsWith(strings[0])) {
         return this.listChildDirectories();
      }

      // Each file system root becomes a start directory, for example C:\ and D:\ on Windows or /
      // on Unix.
      File[] roots = File.listRoots();
      Vector result = new Vector();
      if (roots != null) {
         int index = 0;

         do {
            if (index >= roots.length) {
               break;
            }

            if (flow != 0) {
               return result.elements();
            }

            result.addElement(roots[index]);
            ++index;
         } while (flow == 0);
      }

      return result.elements();
   }

   private Enumeration listChildDirectories() {
      int flow = AppContext.flowFlag;
      Vector result = new Vector();
      File baseDir = new File(strings[1]);
      // Only entries directly under /Volumes that are themselves directories are returned; plain
      // files there are skipped.
      boolean usable = baseDir.exists();
      if (flow == 0 && usable) {
         usable = baseDir.isDirectory();
      }

      if (usable) {
         // listFiles returns null on an I/O error; with the flag at zero that null gives an empty
         // enumeration here, not the fallback to the roots.
         File[] children = baseDir.listFiles();
         if (children != null) {
            int index = 0;

            do {
               if (index >= children.length) {
                  break;
               }

               File child = children[index];
               if (flow != 0) {
                  return result.elements();
               }

               if (flow == 0) {
                  if (child.isDirectory()) {
                     result.addElement(child);
                  }

                  ++index;
               }
            } while (flow == 0);
         }

         if (flow == 0) {
            return result.elements();
         }
      }

      // fall back to the file system roots
      File[] roots = File.listRoots();
      // With the flag at zero, this is reached only when /Volumes does not exist or is not a
      // directory.
      if (roots != null) {
         int index = 0;

         do {
            if (index >= roots.length) {
               break;
            }

            if (flow != 0) {
               return result.elements();
            }

            result.addElement(roots[index]);
            ++index;
         } while (flow == 0);
      }

      return result.elements();
   }

   static {
      // decodes the XOR-masked string table
      String[] encoded = new String[]{"", "", "", "", ""};
      String[] decoded = new String[5];

      for (int n = 0; n < encoded.length; ++n) {
         char[] chars = encoded[n].toCharArray();

         for (int index = 0; index < chars.length; ++index) {
            int key;
            switch (index % 5) {
               case 0:
                  key = 118;
                  break;
               case 1:
                  key = 56;
                  break;
               case 2:
                  key = 70;
                  break;
               case 3:
                  key = 54;
                  break;
               default:
                  key = 96;
            }

            chars[index] = (char)(chars[index] ^ key);
         }

         decoded[n] = (new String(chars)).intern();
      }

      strings = new String[]{"mac", "/Volumes", "os.name", "os.version", "OS: "};
   }
}
