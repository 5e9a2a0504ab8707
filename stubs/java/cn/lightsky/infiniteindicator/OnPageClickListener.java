// Small working replacement of the InfiniteIndicator library (not served): a tap on a slide.
package cn.lightsky.infiniteindicator;

public interface OnPageClickListener {
    void onPageClick(int position, Page page);
}
