package ru.melteno.keywords.keywords;

import android.widget.ListView;

import com.example.root.keywords.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** M1: the first start builds the database and lists every crossword, newest issue first. */
    @Test
    public void firstStartListsEveryCrosswordNewestFirst() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvCrosswords);
        assertEquals(35, list.getAdapter().getCount());
        assertEquals("Issue 108   # 1   0%", list.getAdapter().getItem(0));
        assertEquals("Issue 101   # 3   0%", list.getAdapter().getItem(34));
    }
}
