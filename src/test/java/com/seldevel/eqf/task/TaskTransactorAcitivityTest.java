/*
 * Robolectric tests for TaskTransactorAcitivity, a picker with three collapsible lists filled from
 * SignedInApp's test API server: paged staff, an organization tree, and groups with roles. open()
 * calls getInstance from a caller activity, checks request code 1022, then builds the picker from
 * that intent. The lists fill asynchronously, so tests poll row counts with await. row() idles the
 * main looper first so the RecyclerView has laid out the row it returns.
 */
package com.seldevel.eqf.task;

import static com.seldevel.eqf.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldevel.eqf.R;
import com.seldevel.eqf.host.SignedInApp;
import com.seldevel.eqf.utils.APIUtils;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = SignedInApp.class)
public class TaskTransactorAcitivityTest {
    /**
     * Set by open(); every other helper reads it, so open() must run first.
     */
    private TaskTransactorAcitivity picker;

    private TaskTransactorAcitivity open() {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TaskTransactorAcitivity.getInstance(caller, "instance-1");
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(1022, started.requestCode);
        return picker = Robolectric.buildActivity(TaskTransactorAcitivity.class, started.intent).setup().get();
    }

    private RecyclerView list(int id) {
        return (RecyclerView) picker.findViewById(id);
    }

    private int rows(int id) {
        // Returns -1 for a list with no adapter yet, which tells it apart from a loaded but empty
        // list (0).
        return list(id).getAdapter() == null ? -1 : list(id).getAdapter().getItemCount();
    }

    private View row(int id, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition returns null for rows not laid out, so only rows that
        // fit on screen can be fetched.
        return list(id).findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(int id) {
        picker.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingPeopleReturnsTheirIds() throws Exception {
        open();
        // 20 staff and "load more"; the root's 2 organizations and 3 users; 2 groups with 3 roles
        await(() -> rows(R.id.item1_recycler) == 21 && rows(R.id.item2_recycler) == 5 && rows(R.id.item3_recycler) == 5);
        assertEquals("选择人员", ((TextView) picker.findViewById(R.id.common_title)).getText().toString());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.item1_arrown).getVisibility());

        click(R.id.task_transactor_item1);
        assertEquals(View.VISIBLE, list(R.id.item1_recycler).getVisibility());
        assertTrue(picker.findViewById(R.id.item1_arrown).isSelected());
        // Row 20 is the load-more row; the next page of 5 takes its place, giving 20 + 5 = 25 rows
        // with no footer left.
        row(R.id.item1_recycler, 20).performClick();
        await(() -> rows(R.id.item1_recycler) == 25);
        assertEquals("员工25", ((TextView) row(R.id.item1_recycler, 24)).getText().toString());
        row(R.id.item1_recycler, 0).performClick();
        row(R.id.item1_recycler, 1).performClick();

        click(R.id.task_transactor_item2);
        row(R.id.item2_recycler, 2).performClick();
        row(R.id.item2_recycler, 0).performClick();
        // 研发部: 1 organization and 3 users
        await(() -> rows(R.id.item2_recycler) == 4);
        row(R.id.item2_recycler, 1).performClick();

        click(R.id.task_transactor_item3);
        row(R.id.item3_recycler, 1).performClick();
        // Clicking staff row 1 a second time deselects it, so it is left out of the result.
        row(R.id.item1_recycler, 1).performClick();

        click(R.id.task_transactor_item1);
        assertEquals(View.GONE, list(R.id.item1_recycler).getVisibility());
        assertFalse(picker.findViewById(R.id.item1_arrown).isSelected());

        click(R.id.common_btn1);
        // Confirming sets result code 2022 and returns the picked ids as a JSON array, together
        // with the instance id passed to getInstance.
        assertEquals(2022, shadowOf(picker).getResultCode());
        assertEquals("[\"u01\",\"u04\",\"r1\"]", shadowOf(picker).getResultIntent().getStringExtra("users"));
        assertEquals("instance-1", shadowOf(picker).getResultIntent().getStringExtra("instanceid"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void loadMoreAddsTheNextPageAndAFailedPageIsAskedAgain() throws Exception {
        open();
        await(() -> rows(R.id.item1_recycler) == 21 && rows(R.id.item2_recycler) == 5);
        String api = APIUtils.DOMAIN_API;
        // Binding port 0 takes a free port, which is closed again at once, so requests to it are
        // refused and the load-more fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            APIUtils.DOMAIN_API = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        click(R.id.task_transactor_item1);
        row(R.id.item1_recycler, 20).performClick();
        await(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        // DOMAIN_API is static and shared, so it must be restored before retrying; reaching 25
        // rows rather than 30 shows that the failed page was asked for again and not skipped.
        APIUtils.DOMAIN_API = api;
        row(R.id.item1_recycler, 20).performClick();
        await(() -> rows(R.id.item1_recycler) == 25);

        // 市场部: 21 users
        click(R.id.task_transactor_item2);
        // Opening the second organization lists 20 users plus the load-more row; loading more
        // swaps the footer for the last user, so the count stays at 21.
        row(R.id.item2_recycler, 1).performClick();
        await(() -> rows(R.id.item2_recycler) == 21);
        row(R.id.item2_recycler, 20).performClick();
        await(() -> rows(R.id.item2_recycler) == 21 && ((TextView) row(R.id.item2_recycler, 20)).getText().toString().equals("员工25"));
    }

    @Test
    public void backClosesWithoutResult() {
        open();
        click(R.id.common_back_btn);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void signedOutAnswersLeaveStaffAndOrganizationsAsTheyWere() throws Exception {
        // Removing the token makes the server's answers count as signed out; the groups list still
        // loads.
        RuntimeEnvironment.getApplication().getSharedPreferences("eqf", 0).edit().remove("token").commit();
        open();
        await(() -> rows(R.id.item3_recycler) == 5);
        // The sleep gives the staff and organization answers time to arrive, and the idle
        // processes them. The staff adapter then exists with 0 rows, the organization list has no
        // adapter, and the staff arrow stays hidden.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows(R.id.item1_recycler));
        assertEquals(-1, rows(R.id.item2_recycler));
        assertEquals(View.GONE, picker.findViewById(R.id.item1_arrown).getVisibility());
    }
}
