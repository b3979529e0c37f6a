/*
 * Collects name="value" pairs found anywhere in a string into a map, trimming both names and
 * values.
 */
package app.util2;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字列に埋め込まれた属性値を分解して取得するユーティリティ。
 * <p>
 * 以下のような形式の部分を検索し、属性値を取得する。
 * <code>属性名(1文字以上の英数字またはアンダースコア)="パラメータ値"</code>
 */
public class QueryAttributeParser {
    public static Map<String, String> parseAttributes(String input) {
        Map<String, String> attributes = new HashMap<>();
        // For the input a="1" b_c="x y", the map gets a mapped to 1 and b_c mapped to x y.
        Pattern pattern = Pattern.compile("\\w+=\"[^\"]*\"");
        Matcher m = pattern.matcher(input);

        while (m.find()) {
            String[] splitResult = m.group().replaceAll("\"", "").split("=");
            // Once quotes are stripped, an empty value or one containing = does not split into
            // exactly two parts and is skipped; a repeated name keeps its last value.
            if (splitResult.length == 2) {

                attributes.put(splitResult[0].trim(), splitResult[1].trim());
            }
        }
        return attributes;
    }
}
