/*
 * Runs one voice-search session on a search activity and shows its progress in a set of views. A
 * Builder collects the views and the result listener, and the constructor wires the recognizer's
 * result, partial-result and volume callbacks into this class. startListening waits for layout,
 * locks orientation, animates the wave view in and starts the recognizer. It also schedules two
 * timed checks: the examples appear after 4 s, and the activity finishes after 10 s, each only if
 * no text has arrived yet. Partial and final text both pass through showResult, which hides the
 * hints. A final result, an error or a timeout each unlock orientation and hide the wave view.
 */
package jp.co.weltalin.android.ybrowser.search;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger;
import jp.co.weltalin.android.ybrowser.ult.ScreenName;
import jp.co.weltalin.android.ybrowser.util.MathUtils;
import jp.co.weltalin.android.ybrowser.util.OrientationUtils;
import jp.co.weltalin.android.ybrowser.util.ViewUtils;
import jp.co.weltalin.android.yjvoice2.recognizer.ApplicationData;
import jp.co.weltalin.android.yjvoice2.recognizer.PartialResultListener;
import jp.co.weltalin.android.yjvoice2.recognizer.RecognizeResult;
import jp.co.weltalin.android.yjvoice2.recognizer.RecognizerException;
import jp.co.weltalin.android.yjvoice2.recognizer.RecognizerListener;
import jp.co.weltalin.android.yjvoice2.recognizer.VoiceRecognizer;
import jp.co.weltalin.android.yjvoice2.recognizer.VolumeChangedListener;
import jp.co.weltalin.android.yjvoice2.recognizer.config.RecognizeDomain;
import jp.co.weltalin.android.yjvoice2.recognizer.config.TextNormalizer;

public class VoiceSearchController {
    /**
     * build() throws IllegalStateException while any of the root view, wave view, result text, the
     * three example views, the hint container or the listener is still null.
     */
    public static class Builder {
        private final YJASearchActivity activity;
        private View rootView;
        private WaveView waveView;
        private TextView resultText;
        private TextView exampleView1;
        private TextView exampleView2;
        private TextView exampleView3;
        private View hintContainer;
        private ResultListener resultListener;

        public Builder(YJASearchActivity yjaSearchActivity) {
            this.activity = yjaSearchActivity;
        }

        Builder setHintContainer(View hintContainer) {
            this.hintContainer = hintContainer;
            return this;
        }

        Builder setExampleView1(TextView exampleView1) {
            this.exampleView1 = exampleView1;
            return this;
        }

        Builder setExampleView2(TextView exampleView2) {
            this.exampleView2 = exampleView2;
            return this;
        }

        Builder setExampleView3(TextView exampleView3) {
            this.exampleView3 = exampleView3;
            return this;
        }

        Builder setResultListener(ResultListener resultListener) {
            this.resultListener = resultListener;
            return this;
        }

        Builder setResultText(TextView resultText) {
            this.resultText = resultText;
            return this;
        }

        public Builder setRootView(View view) {
            this.rootView = view;
            return this;
        }

        Builder setWaveView(WaveView waveView) {
            this.waveView = waveView;
            return this;
        }

        public VoiceSearchController build() {
            if (rootView == null
                    || waveView == null
                    || resultText == null
                    || resultListener == null
                    || exampleView1 == null
                    || exampleView2 == null
                    || exampleView3 == null
                    || hintContainer == null) {
                throw new IllegalStateException();
            }

            return new VoiceSearchController(this);
        }

    }

    /**
     * Created once per controller. The constructor configures it for sentence normalization and
     * the voice-search domain, with partial results turned on.
     */
    private final VoiceRecognizer recognizer;
    private final View rootView;
    private final YJASearchActivity activity;
    private final ResultListener resultListener;
    private final WaveView waveView;

    private final TextView resultText;
    private final View hintView;
    private final TextView[] exampleViews = new TextView[3];
    /**
     * These runnables are held as fields so that removeCallbacks in startListening matches the
     * same instances that were posted earlier.
     */
    private final Runnable showExamplesRunnable = this::showExamples;
    private final Runnable finishIfNoTextRunnable = this::finishIfNoText;

    private VoiceSearchController(Builder builder) {
        activity = builder.activity;
        rootView = builder.rootView;
        waveView = builder.waveView;
        resultText = builder.resultText;
        hintView = builder.hintContainer;
        exampleViews[0] = builder.exampleView1;
        exampleViews[1] = builder.exampleView2;
        exampleViews[2] = builder.exampleView3;
        resultListener = builder.resultListener;
        recognizer = VoiceRecognizer.create(activity,
                new ApplicationData("YOUR_APPLICATION_ID", "3.52.1.1"));
        recognizer.setRecognizerListener(createRecognizerListener());
        recognizer.setPartialResultListener(createPartialResultListener());
        recognizer.setVolumeChangedListener(createVolumeListener());

        recognizer.getRecognizerConfig().setTextNormalizer(TextNormalizer.Sentence);
        recognizer.getRecognizerConfig().setRecognizeDomain(RecognizeDomain.VoiceSearch);
        // 途中経過をOnPartialResultイベントで受け取る
        recognizer.getRecognizerConfig().setResultPartial(true);

    }

    private PartialResultListener createPartialResultListener() {
        return this::onPartialResult;
    }

    private RecognizerListener createRecognizerListener() {
        return new RecognizerListener() {
            @Override
            public void onError(RecognizerException error) {
                // Undoes the orientation lock set in startListening. Hiding the wave view also
                // stops its wave animator, through WaveView.setVisibility.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                waveView.setVisibility(View.GONE);
                activity.showVoiceSearchError();
            }

            @Override
            public void onRecognizeTimeout() {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                waveView.setVisibility(View.GONE);
                activity.showVoiceSearchError();
            }

            @Override
            public void onResult(RecognizeResult result) {
                // An empty final text is not drawn by showResult, but it is still handed to the
                // listener.
                String text = result.getResult();
                showResult(text);
                resultListener.onResult(text);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                waveView.setVisibility(View.GONE);
            }
        };
    }

    void cancel() {
        recognizer.cancel();
    }

    private VolumeChangedListener createVolumeListener() {
        return this::onVolumeChanged;
    }

    private void onPartialResult(RecognizeResult result) {
        showResult(result.getResult());
    }

    /**
     * The raw level is divided by 3000 before MathUtils.clamp01; for example, 1500 gives 0.5.
     * WaveView keeps only the highest level it receives between wave pushes.
     */
    private void onVolumeChanged(double level) {
        double unit = 3000;
        double normalized = MathUtils.clamp01(level / unit);
        waveView.recordVolume((float) normalized);
    }

    /**
     * Runs once the root view has been laid out and re-enters startListening, which now sees a
     * non-zero width.
     */
    private void onLayoutReady(Rect sourceBounds) {
        startListening(sourceBounds);
    }

    /**
     * Posted 10 s after listening starts. Any text already shown, even a partial result, keeps the
     * activity open.
     */
    private void finishIfNoText() {
        if (!TextUtils.isEmpty(resultText.getText())) {
            return;
        }
        activity.finish();
    }

    /**
     * Empty strings are ignored, so a blank partial result cannot wipe text that is already shown.
     */
    private void showResult(String value) {
        if (value.isEmpty()) {
            return;
        }
        resultText.setText(value);
        // An alpha below 1 means the text is mid fade-in or was faded out by showExamples. In that
        // case the running animations are cancelled, the text is shown at once and the hint and
        // examples are hidden.
        if (resultText.getAlpha() < 1) {
            resultText.animate().cancel();
            resultText.setAlpha(1);
            hintView.animate().cancel();
            hintView.setAlpha(0);
            for (TextView exampleView : exampleViews) {
                exampleView.animate().cancel();
                exampleView.setAlpha(0);
            }
        }
    }

    /**
     * Posted 4 s after listening starts and skipped once any text has arrived. The hint and
     * examples slide up by one result-text height while fading in.
     */
    private void showExamples() {
        if (!TextUtils.isEmpty(resultText.getText())) {
            return;
        }
        float distance = resultText.getHeight();
        resultText.animate().setDuration(300)
                .alpha(0)
                .start();
        hintView.setAlpha(0);
        hintView.setTranslationY(distance);
        hintView.animate().setDuration(300)
                .alpha(1)
                .translationY(0)
                .start();

        List<String> examples = new ArrayList<>(Arrays.asList(
                activity.getResources().getStringArray(R.array.voice_search_example)));
        final Random random = new Random();

        long delay = 200;
        for (TextView exampleView : exampleViews) {
            // Each pick removes its string from the list, so the three views always show different
            // examples. The resource array needs at least three entries, otherwise nextInt(0)
            // throws.
            exampleView.setText(examples.remove(random.nextInt(examples.size())));
            exampleView.setAlpha(0);
            exampleView.setTranslationY(distance);
            exampleView.animate().setStartDelay(delay).setDuration(300)
                    .alpha(1)
                    .translationY(0)
                    .start();
            // 1000 / 30 is 33 in integer arithmetic, so the three examples start at 200, 233 and
            // 266 ms.
            delay = delay + (1000 / 30);
        }
    }

    /**
     * A width of 0 means layout has not happened yet, so the call is deferred and repeated later.
     * A call made while the recognizer is already running does nothing.
     */
    public void startListening(Rect sourceBounds) {
        if (rootView.getWidth() == 0) {
            ViewUtils.runAfterLayout(rootView, () -> onLayoutReady(sourceBounds));
            return;
        }

        if (recognizer.isRunning()) {
            return;
        }

        Rect rootRect = new Rect();
        rootView.getGlobalVisibleRect(rootRect);
        // Stays locked for the whole session. Each recognizer callback resets the orientation to
        // unspecified.
        OrientationUtils.lockOrientation(activity);

        // Cleared so that showExamples and finishIfNoText start from empty text in this session.
        resultText.setText("");
        waveView.setVisibility(View.VISIBLE);
        float startRadius = activity.getResources().getDimension(R.dimen.standard_icon_size);
        float endRadius = MathUtils.vectorLength(rootRect.width(), rootRect.height());
        // With source bounds, the wave view is revealed by a circle growing from that rectangle,
        // and startCircleAnimation shifts this Rect in place. Without them, the wave view simply
        // fades in over 300 ms.
        if (sourceBounds != null) {
            waveView.startCircleAnimation(sourceBounds, startRadius, endRadius);
        } else {
            waveView.setAlpha(0f);
            waveView.animate().setDuration(300).alpha(1).start();
        }
        resultText.setAlpha(0f);
        resultText.animate().setDuration(300).alpha(1).start();

        hintView.setAlpha(0);
        for (TextView exampleView : exampleViews) {
            exampleView.setAlpha(0);
        }

        // Removing the runnables first keeps repeated starts from stacking timers, so each session
        // gets fresh 4 s and 10 s deadlines.
        rootView.removeCallbacks(showExamplesRunnable);
        rootView.removeCallbacks(finishIfNoTextRunnable);
        rootView.postDelayed(showExamplesRunnable, 4000);
        rootView.postDelayed(finishIfNoTextRunnable, 10000);

        recognizer.start();

        ScreenLogger.builder().screenName(ScreenName.SEARCH_VOICE).context(activity).send();
    }

    /**
     * Receives the final recognized text, which may be empty.
     */
    interface ResultListener {
        void onResult(String result);
    }
}
