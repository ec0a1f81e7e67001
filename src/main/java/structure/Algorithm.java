/*
 * Names the test-generation algorithms, each tied to a short code string, and matches incoming
 * strings against those codes.
 */
package structure;

/**
 * Algorithms to use for test generation
 */
public enum Algorithm {
	
	PCT("PCT"), 
	BRUTE_FORCE("BF"), 
	DCT("DCT"), 
	/**
	 * Its code is "PPT", the string isPPTSelected compares against.
	 */
	SMOKE_TEST("PPT"),
	IOT_LCPT("IOT_LCPT"),
	IOT_EPP("IOT_EPP");
	
	String name;
	
	private Algorithm(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Exact, case-sensitive match on the code rather than the constant name, so "PPT" returns
	 * SMOKE_TEST; an unknown or null code throws IllegalArgumentException with no message.
	 */
	public static Algorithm getAlgorithm(String name) {
		for(Algorithm algorithm : Algorithm.values()) {
			if (algorithm.getName().equals(name)) {
				return algorithm;
			}
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Calls equals on the argument, so a null name throws NullPointerException; the same holds for
	 * the checks below.
	 */
	public static boolean isPPTSelected(String name) {
		return name.equals(SMOKE_TEST.getName());
	}

	public static boolean isPCTSelected(String name) {
		return name.equals(PCT.getName());
	}

	public static boolean isIOT_LCZSelected(String name) {
		return name.equals(IOT_LCPT.getName());
	}
	
	public static boolean isBruteForceSelected(String name) {
		return name.equals(BRUTE_FORCE.getName());
	}
	
	public static boolean isDCTSelected(String name) {
		return name.equals(DCT.getName());
	}
	
	public static boolean isIOT_EPPSelected(String name) {
		return name.equals(IOT_EPP.getName());
	}
	
	/**
	 * Returns false for any input; no constant above is tied to this check.
	 */
	public static boolean isIOT_ACOSelected(String name) {
		return false;
	}
	
}
