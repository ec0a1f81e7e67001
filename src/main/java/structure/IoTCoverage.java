/*
 * Two IoT coverage choices, each carrying the resource key string returned by getResourceKey.
 */
package structure;

public enum IoTCoverage {

    ALL_COMBINATIONS("All_IN_and_OUT_Node_Combinations"),
    EACH_IN_AND_OUT_ONCE("Each_IN_and_OUT_Node_Once");
    private String resourceKey;

    IoTCoverage(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public String getResourceKey() {
        return resourceKey;
    }

}
