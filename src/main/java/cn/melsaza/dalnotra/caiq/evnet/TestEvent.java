/*
 * The retry flag is a public field, so direct writes and setRetryTest change the same value.
 */
package cn.melsaza.dalnotra.caiq.evnet;

public class TestEvent {
    public boolean isRetryTest;

    public TestEvent(boolean isRetryTest) {
        this.isRetryTest = isRetryTest;
    }

    public boolean isRetryTest() {
        return isRetryTest;
    }

    public void setRetryTest(boolean retryTest) {
        isRetryTest = retryTest;
    }
}
