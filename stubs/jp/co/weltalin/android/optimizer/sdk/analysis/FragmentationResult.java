/*
 * Stand-in for the maker's optimizer SDK (not available): a memory measurement and the calculator
 * that turns it into a fragmentation rate, here the share of memory in use in percent.
 */
package jp.co.weltalin.android.optimizer.sdk.analysis;

public class FragmentationResult {

    public static class Measurement {
        final long availableBytes;
        final long totalBytes;

        Measurement(long availableBytes, long totalBytes) {
            this.availableBytes = availableBytes;
            this.totalBytes = totalBytes;
        }
    }

    public static class RateCalculator {
        public int calculate(Measurement measurement) {
            if (measurement.totalBytes <= 0) {
                return 0;
            }
            return (int) (100 - measurement.availableBytes * 100 / measurement.totalBytes);
        }
    }

    private final Measurement measurement;

    FragmentationResult(Measurement measurement) {
        this.measurement = measurement;
    }

    public Measurement getMeasurement() {
        return measurement;
    }

    public RateCalculator getRateCalculator() {
        return new RateCalculator();
    }
}
