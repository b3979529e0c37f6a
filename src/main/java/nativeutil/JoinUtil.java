/*
 * Joins strings with the delimiter between neighbours, with none before the first or after the
 * last.
 */
package nativeutil;

import java.util.Iterator;
import java.util.List;

public class JoinUtil {
   /**
    * ["a","b","c"] with "," gives "a,b,c"; a single element gives just that element, and an empty
    * list gives "".
    */
   public static String join(List<String> value, String delimiter) {
      StringBuilder builder = new StringBuilder();
      boolean isFirstTime = true;
      Iterator iterator = value.iterator();

      while(iterator.hasNext()) {
         String val = (String)iterator.next();
         if (isFirstTime) {
            isFirstTime = false;
         } else {
            builder.append(delimiter);
         }

         builder.append(val);
      }

      return builder.toString();
   }
}
