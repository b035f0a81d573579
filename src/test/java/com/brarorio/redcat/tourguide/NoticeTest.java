/*
 * Opens the notice list from the main screen's message icon and checks both notice types, a
 * notice's detail page, and recovery from a stale token. openNotices is the shared entry point.
 * The same RecyclerView is reused when tabs switch, so the tests poll its first row until the new
 * type has replaced the old one.
 */
package com.brarorio.redcat.tourguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.brarorio.redcat.tourguide.activity.MainActivity;
import com.brarorio.redcat.tourguide.activity.MessageActivity;
import com.brarorio.redcat.tourguide.activity.MessageDailsActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Test;

/** Job 8: notices of both types, and a notice's page. */
public class NoticeTest extends AppTest {
    private MessageActivity openNotices() {
        MainActivity main = loginToMain().get();
        click(main.findViewById(R.id.ivMessage));
        return open(MessageActivity.class).get();
    }

    @Test
    public void tabsListEachTypeAndANoticeOpens() {
        MessageActivity notices = openNotices();
        RecyclerView list = notices.findViewById(R.id.recyclerview);
        // The list starts on the first tab's type and holds two notices.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("系统维护通知", text(row(list, 0), R.id.tvTitle));

        click(notices.findViewById(R.id.tv02));
        // Switching to the second tab reloads the same list, and the test polls its first title
        // until the new type shows.
        waitFor(() -> "讲解员培训安排".equals(text(row(list, 0), R.id.tvTitle)));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("2026-12-02 14:00", text(row(list, 0), R.id.tvTime));

        click(row(list, 1));
        MessageDailsActivity page = open(MessageDailsActivity.class).get();
        assertEquals("预约提示", text(page, R.id.tv_message_title));
        assertEquals("节假日排班提醒", text(page, R.id.tvContentTitle));
        assertEquals("2026-12-08 08:00", text(page, R.id.tvContentTime));
        // trim allows for whitespace around the shown content.
        assertEquals("元旦期间请按排班表到岗。", text(page, R.id.tvContent).trim());
        click(page.findViewById(R.id.ivClose));
        assertTrue(page.isFinishing());

        click(notices.findViewById(R.id.tv01));
        waitFor(() -> "系统维护通知".equals(text(row(list, 0), R.id.tvTitle)));
        click(row(list, 0));
        // A notice from the first tab gets a different header from the second tab's, so the header
        // follows the notice type.
        assertEquals("升级维修", text(open(MessageDailsActivity.class).get(), R.id.tv_message_title));
    }

    @Test
    public void staleTokenIsRefreshedAndTheListRepeated() {
        MainActivity main = loginToMain().get();
        MMKV.defaultMMKV().encode("MMKV_USER_TOKEN", "stale");
        click(main.findViewById(R.id.ivMessage));
        RecyclerView list = open(MessageActivity.class).get().findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // One refresh suffices here: the notice list is asked once with the stale token and once
        // again after the refresh.
        assertEquals(1, server.requests("api/login/App_refresh"));
        assertEquals(2, server.requests("api/museum/NoticeList"));
    }
}
