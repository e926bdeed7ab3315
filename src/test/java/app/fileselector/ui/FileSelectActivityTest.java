package app.fileselector.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.ruijie.fileselector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileSelectActivityTest extends SelectorTestBase {

    @Test
    public void startShowsTypeRowsWithCountsAndLoading() {
        start(new Intent());
        for (int row : new int[]{R.id.select_word, R.id.select_excel, R.id.select_ppt, R.id.select_pdf,
                R.id.select_zip, R.id.select_direct}) {
            assertEquals(View.VISIBLE, activity.findViewById(row).getVisibility());
        }
        for (int count : new int[]{R.id.word_count, R.id.excel_count, R.id.ppt_count, R.id.pdf_count,
                R.id.zip_count}) {
            assertEquals("0", text(count));
        }
        // first run: no cached list, so the loading view shows until the last scan task ends
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_view).getVisibility());
        awaitScan();
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
    }
}
