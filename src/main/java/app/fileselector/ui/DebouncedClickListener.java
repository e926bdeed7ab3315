/*
 * Passes a click on to fragment.confirmSelection() only when at least ms milliseconds of
 * elapsedRealtime have passed since the last accepted click.
 */
package app.fileselector.ui;

import android.os.SystemClock;
import android.view.View;

/**
 * 确认按钮: ms 毫秒内的再次点击被忽略
 */
public class DebouncedClickListener implements View.OnClickListener {
    public FileSelectFragment fragment;
    public int ms;
    /** 上次接受点击的时间, 初值保证第一次点击被接受 */
    public long lastClick;

    public DebouncedClickListener(FileSelectFragment fragment, int ms) {
        this.fragment = fragment;
        this.ms = ms;
        this.lastClick = -ms;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // With ms 500, a first click at 10 gives 10 - (-500) = 510 and is accepted, one at 300
        // gives 290 and is dropped, and one at 520 passes.
        if (now - lastClick < ms) {
            return;
        }
        lastClick = now;
        fragment.confirmSelection();
    }
}
