// Small working replacement of the InfiniteIndicator library (not served): the slider's settings.
package cn.lightsky.infiniteindicator;

public class IndicatorConfiguration {
    ImageLoader imageLoader;
    OnPageClickListener onPageClickListener;
    boolean autoScroll, drawIndicator = true;
    long interval = 2500;
    int direction;

    public static class Builder {
        private final IndicatorConfiguration c = new IndicatorConfiguration();

        public Builder imageLoader(ImageLoader loader) { c.imageLoader = loader; return this; }
        public Builder isAutoScroll(boolean auto) { c.autoScroll = auto; return this; }
        public Builder internal(long interval) { c.interval = interval; return this; }
        public Builder onPageClickListener(OnPageClickListener l) { c.onPageClickListener = l; return this; }
        public Builder direction(int direction) { c.direction = direction; return this; }
        public Builder isDrawIndicator(boolean draw) { c.drawIndicator = draw; return this; }
        public IndicatorConfiguration build() { return c; }
    }
}
