/*
 * Checks that the LED grid panel's adapter, when given back a cell it made, rebuilds that cell's
 * light container for the new position instead of adding to it.
 */
package cn.daltedex.colibrow.incomingcall.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.daltedex.colibrow.incomingcall.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LedGridPanelTest {

    /** A recycled cell keeps one light for a border place and none inside the border. */
    @Test
    public void recycledCellsHoldOnlyTheirOwnLight() {
        GridView grid = (GridView) new LedGridPanel(RuntimeEnvironment.getApplication()).getView();
        View cell = grid.getAdapter().getView(0, null, grid);
        // Passing the cell back as convertView recycles it for the same position; a second light
        // added here would make the count 2.
        grid.getAdapter().getView(0, cell, grid);
        ViewGroup lights = cell.findViewById(R.id.gridview_container);
        assertEquals(1, lights.getChildCount());
        assertEquals(AutoRefreshView.class, lights.getChildAt(0).getClass());
        grid.getAdapter().getView(7, cell, grid);   // inside the 6-column border
        assertEquals(0, lights.getChildCount());
    }
}
