package norreto;

import structure.TestSituations;

/**
 * A test case generator: generates the test situations of one graph and can be cancelled from
 * another thread, after which it returns null.
 */
public interface SituationsGeneratorInterface {
    TestSituations generateTestSituations() throws Exception;

    void setCancelled();
}
