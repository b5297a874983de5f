package com.epson.pulsenseview.utility;

import com.epson.pulsenseview.exception.InvalidArgumentException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Class for string utility functions.
 */
public final class StrUtils {

	private StrUtils() {
	}
	
	/**
	 * Convert string from snake_case to PascalCase.
	 */
	public static String snakeToPascal(final String str) {
		// The first character is capitalized after camel conversion, so "foo_bar" gives "FooBar",
		// while "_foo_bar" stays "_fooBar" because '_' has no upper case.
		return StringUtils.capitalize(snakeToCamel(str));
	}
	
	/**
	 * Convert string from snake_case to camelCase.
	 * <p>Convert with preserving leading '_'.</p>
	 * @param str source string
	 * @return converted string
	 */
	public static String snakeToCamel(final String str) {
		// Null or empty input throws InvalidArgumentException.
		if (StringUtils.isEmpty(str)) throw new InvalidArgumentException();
		
		// Only one leading '_' is kept: "__a_b" gives "_aB".
		String ret = "";
		String top = str.substring(0, 1);
		if (top.equals("_")) {
			ret = "_";
		}
		// split drops empty tokens, so "a__b" gives "aB" and trailing '_' are lost.
		String[] array = StringUtils.split(str, "_");
		if (array.length > 0) array[0] = array[0].toLowerCase(Locale.JAPANESE);
		for (int i = 1; i < array.length; ++i) {
			array[i] = array[i].toLowerCase(Locale.JAPANESE);
			array[i] = StringUtils.capitalize(array[i]);
		}
		ret += StringUtils.join(array);
		return ret;
	}
	
	/**
	 * Convert string from camelCase to snake_case.
	 */
	public static String camelToSnake(final String str) {
		// Capitalizing first keeps the leading lower-case word, which the pattern below would
		// otherwise skip: "userId2" gives "user_id2".
		String ret = StringUtils.capitalize(str);
		return pascalToSnake(ret);
	}
	
	/**
	 * Convert string from PascalCase to snake_case.
	 */
	public static String pascalToSnake(final String str) {
		if (StringUtils.isEmpty(str)) throw new InvalidArgumentException();
		
		// Each upper-case letter starts a word and takes the lower-case letters and digits after
		// it. Anything else, such as '_', is dropped, so "HTTPServer" gives "h_t_t_p_server".
		Pattern pattern = Pattern.compile("([A-Z][a-z0-9]*)");
		Matcher matcher = pattern.matcher(str);
		
		List<String> list = new ArrayList<String>();
		
		while (matcher.find()) {
			list.add(matcher.group().toLowerCase(Locale.JAPANESE));
		}
		
		return StringUtils.join(list, '_');
	}
	
	/**
	 * 対象の文字を削除して削除した文字を返す
	 * @param oldString 引数
	 * @param removeString 削除する文字 正規表現可能
	 */
	public static String slice(final String oldString, final String removeString) {
		
		// Null or empty arguments throw IllegalArgumentException, not InvalidArgumentException.
		if (StringUtils.isEmpty(oldString) || StringUtils.isEmpty(removeString)) {
			throw new IllegalArgumentException();
		}
		
		Pattern pattern = Pattern.compile(removeString);
		Matcher matcher = pattern.matcher(oldString);
		return matcher.replaceFirst("");
	}
	
}
