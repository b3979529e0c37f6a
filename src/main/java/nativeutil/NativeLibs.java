/*
 * Builds the platform file name and classpath location of a native library and checks whether a
 * resource exists there, resolving paths against the package of d_2.
 */
package nativeutil;

import ff.d_2;

public class NativeLibs {
   public static String getLibraryFileName() {
      // mapLibraryName adds the platform's prefix and suffix; on macOS "libsqlitejdbc.dylib"
      // becomes "libsqlitejdbc.jnilib", and other platforms are unchanged.
      String libname = System.mapLibraryName("sqlitejdbc");
      return libname != null && libname.endsWith(".dylib") ? libname.replace(".dylib", ".jnilib") : libname;
   }

   public static String getNativeResourcePath() {
      // For a package a.b the result starts "/a/b/native/", followed by the value of e_2.f().
      return String.format("/%s/native/%s", d_2.class.getPackage().getName().replace(".", "/"), e_2.f());
   }

   public static boolean hasResource(String path, String filename) {
      // A path starting with "/" is resolved from the classpath root, not relative to d_2's
      // package.
      return d_2.class.getResource(path + "/" + filename) != null;
   }
}
