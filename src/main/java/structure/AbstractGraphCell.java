/*
 * Keeps the editable properties shared by graph cells (name, description, priority, expected
 * result, start and end flags, and a limited connection probability) and calls every registered
 * listener after each public setter that completes. getFields and setFields turn name,
 * description, priority and probability into a positional string list and back, so the two must
 * keep the same index order. The probability's text forms go through one lazily built static
 * DecimalFormat that always uses '.' as the decimal separator. The public visited and
 * existWayToEnd flags are set false by the constructor and have no setter or notification.
 */
package structure;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import listeners.AbstractGraphCellListener;

/**
 * Abstract template for graph cells that can either be edges or nodes
 */
public abstract class AbstractGraphCell implements Serializable {

	// initial edge priority when it is created
	public static final String INITIAL_EDGE_PRIORITY = "";

	/**
	 * Shared by all instances and subclasses; null until getDecimalFormat first runs, then reused.
	 */
	private static DecimalFormat decimalFormat;

	protected String name;
	protected String description;
	protected String priority;
	protected boolean end; //whether it's an end node or not
	protected boolean start; //whether it's a start node or not

	public String getExpectedResult() {
		return expectedResult;
	}

	public void setExpectedResult(String expectedResult) {
		this.expectedResult = expectedResult;
		notifyListeners();
	}
	
	/**
	 * Starts with the same initial value as priority through a field initializer, which runs
	 * before the constructor body, so the constructor does not set it.
	 */
	protected String expectedResult = INITIAL_EDGE_PRIORITY;

	/**
	 * addListener keeps this list free of equal duplicates, and notifyListeners walks it in
	 * insertion order.
	 */
	protected LinkedList<AbstractGraphCellListener> listeners;
	/**
	 * Held as a float; getLimitedConnectionProbabilityString and its setter use getDecimalFormat,
	 * while getFields uses its own fixed two-decimal format.
	 */
	protected float limitedConnectionProbability;
	public boolean visited;
	public boolean existWayToEnd;

	public boolean isEnd() {
		return end;
	}

	public void setEnd(boolean end) {
		this.end = end;
		notifyListeners();
	}

	public boolean isStart() {
		return start;
	}

	public void setStart(boolean start) {
		this.start = start;
		notifyListeners();
	}

	public float getLimitedConnectionProbability() {
		return limitedConnectionProbability;
	}

	public void setLimitedConnectionProbability(float limitedConnectionProbability) {
		this.limitedConnectionProbability = limitedConnectionProbability;
		notifyListeners();
	}

	public String getLimitedConnectionProbabilityString() {
		// With the shared format, 0.5 gives "0.5" and 0.125 gives "0.125".
		return getDecimalFormat().format(limitedConnectionProbability);
	}

	public void setLimitedConnectionProbabilityString(String limitedConnectionProbability) throws ParseException {
		// DecimalFormat.parse reads a numeric prefix, so "0.75x" yields 0.75; text with no leading
		// number throws ParseException before the value or listeners are touched.
		this.limitedConnectionProbability = getDecimalFormat().parse(limitedConnectionProbability).floatValue();
		notifyListeners();
	}

	/**
	 * start and end keep their default false.
	 */
	public AbstractGraphCell(String name) {
		this.name = name;
		this.listeners = new LinkedList<AbstractGraphCellListener>();
		visited = false;
		existWayToEnd = false;
		this.description = "";
		this.limitedConnectionProbability = 0F;
		this.priority = INITIAL_EDGE_PRIORITY;
	}

	//listener handling

	public void addListener(AbstractGraphCellListener listener) {
		// contains uses equals, so a listener equal to one already registered is ignored.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(AbstractGraphCellListener listener) {
		// removeAll with a singleton drops every equal entry, not only the first.
		listeners.removeAll(Collections.singleton(listener));
	}

	protected void notifyListeners() {
		// Listeners run synchronously on the caller's thread, in registration order, and each
		// receives this cell.
		listeners.forEach(listener -> listener.graphCellChanged(this));
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
		notifyListeners();
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
		notifyListeners();
	}
	
	public String getPriority() {
		return priority;
	}
	
	public void setPriority(String priority) {
		this.priority = priority;
		notifyListeners();
	}
	
	/**
	 * The order name, description, priority, probability matches the indices setFields reads. The
	 * probability is rounded to two decimals with '.' as setFields parses it, e.g. 0.5 gives "0.50".
	 */
	public List<String> getFields() {
		List<String> f = new ArrayList<>();
		f.add(this.name);
		f.add(this.description);
		f.add(this.priority);
		f.add( String.format(Locale.ROOT, "%.2f", this.getLimitedConnectionProbability()) );
		return f;
	}
	
	@Override
	public String toString() {
		return this.name;
	}
	
	public void setFields(final List<String> fields) {
		// Needs at least four entries, or get throws IndexOutOfBoundsException; these three
		// assignments do not notify on their own.
		this.name = fields.get(0);
		this.description = fields.get(1);
		this.priority = fields.get(2);
		
		try {
			// Parsing with '.' lets the "0.50"-style strings from getFields round-trip; a bad
			// entry sets the probability to 0 and prints the trace, and either branch notifies
			// once.
			this.setLimitedConnectionProbability(getDecimalFormat().parse(fields.get(3)).floatValue());
		} catch (ParseException e) {
			this.setLimitedConnectionProbability(0F);
			e.printStackTrace();
		}
		
		// A second notification, so each listener hears of one setFields call twice.
		notifyListeners();
	}

	public static DecimalFormat getDecimalFormat() {
		if (decimalFormat == null) {
			// Symbols start from the default locale at first use, with both separators overridden
			// below.
			Locale currentLocale = Locale.getDefault();
			DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(currentLocale);
			// Forcing '.' makes text parse the same in any locale; the pattern has no grouping, so
			// the space separator is not shown in output.
			otherSymbols.setDecimalSeparator('.');
			otherSymbols.setGroupingSeparator(' ');
			decimalFormat = new DecimalFormat("#0.00####", otherSymbols);
			decimalFormat.setMinimumFractionDigits(2);
			decimalFormat.setMaximumFractionDigits(6);
			// Replaces the minimum of two set above, so output keeps at least one fraction digit:
			// 0.5 becomes "0.5", not "0.50".
			decimalFormat.setMinimumFractionDigits(1);
			// Formatting shows at most two integer digits.
			decimalFormat.setMaximumIntegerDigits(2);
		}
		return decimalFormat;
	}

}
