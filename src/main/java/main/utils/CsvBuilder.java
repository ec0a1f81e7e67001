package main.utils;

/**
 * addField writes no separator between fields. The separator is used only to decide whether a
 * field needs quoting.
 */
public class CsvBuilder {

	private StringBuilder builder;

	private final char separator;

	public CsvBuilder(char separator) {
		this.separator = separator;
		this.builder = new StringBuilder();
	}

	public void addField(String field) {
		builder.append(prepareStringForCSV(field, separator));

	}

	public void newRow() {
		builder.append("\n");
	}

	@Override
	public String toString() {
		return builder.toString();
	}
	

	/**
	 * Adds quotations if string contains space, tab, line break, quotation mark or delimiter. The string will also be escaped so that any quotation marks will be escaped.
	 * 
	 * @param string
	 *            the string.
	 * @param separator
	 *            the delimiter.
	 * @return if the string needs quotations this will be in the return value.
	 */
	private static String prepareStringForCSV(String string, char separator) {
		// A null field is written as the bare text null.
		if (string == null) {
			return "null";
		}
		final boolean needsQuotation = string.contains(separator + "") | string.contains(" ")
				| string.contains("\t") | string.contains("\"") | string.contains("\n") | string.contains("\r");
		if (!needsQuotation) {
			return string;
		}
		StringBuilder builder = new StringBuilder();
		builder.append('"');
		// Every quote is doubled: say "hi" becomes "say ""hi""" once the outer quotes are added.
		for (char c : string.toCharArray()) {
			builder.append(c);
			if (c == '"') {
				// escape
				builder.append(c);
			}
		}
		builder.append('"');
		return builder.toString();
	}

}
