package com.tallatix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.ServerApi;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.TDMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The shelf's 更多 → 批量管理: select, delete and move books into a new folder, which opens from the shelf. */
@RunWith(RobolectricTestRunner.class)
public class ShelfBatchTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void batchManagementDeletesAndMovesIntoANewFolder() throws Exception {
        Backend.start();
        // A guest who chose a woman's web novels in the guide: her shelf holds their presets.
        ApplicationData.instance.getUserManager().saveUser(new ServerApi().getRegisterLoginInfo().getUserInfo());
        PreferenceHelper.setAppFlagInt("isReadingPreference", 3);
        TDMainActivity main = Screens.open(TDMainActivity.class);
        Screens.touch(main.findViewById(R.id.main_tab_1));
        View shelf = main.getSupportFragmentManager().findFragmentByTag("tag_bookshelf").getView();
        assertTrue(Screens.await(() -> Screens.find(shelf, "长安花事") != null && Screens.find(shelf, "晚风与你") != null, 60000));
        // The day's background sync, which the shelf's first load starts 2 s on, reloads the shelf: the start settles first.
        assertTrue(Screens.await(() -> SharedPrefsHelper.instance.getLong2("backend_sync_time_interval") != 0, 60000));

        // A touched book is counted on 删除 and goes after the question's 确定.
        View bar = batchManagement(shelf);
        Screens.touch(((View) Screens.find(shelf, "长安花事").getParent()).findViewById(R.id.book_cover));
        assertEquals("删除(1)", ((TextView) bar.findViewById(R.id.delete)).getText().toString());
        Screens.touch(bar.findViewById(R.id.delete));
        View question = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(Screens.find(question, "确认删除选中的1本书？"));
        Screens.touch(Screens.find(question, "确定"));
        assertTrue(Screens.await(() -> Screens.find(shelf, "长安花事") == null, 60000));
        assertNotNull(Screens.find(shelf, "晚风与你"));

        // 全选 → 移动到 → 新建分组: the books go into the named folder, which shows them when touched.
        bar = batchManagement(shelf);
        Screens.touch(main.findViewById(R.id.book_management_check_all));
        assertEquals("删除(1)", ((TextView) bar.findViewById(R.id.delete)).getText().toString());
        Screens.touch(bar.findViewById(R.id.move_to));
        Screens.touch(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新建分组"));
        View name = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) name.findViewById(R.id.edit_book_name)).setText("我的收藏");
        Screens.touch(Screens.find(name, "确定"));
        assertTrue(Screens.await(() -> Screens.find(shelf, "我的收藏") != null, 60000));
        assertNull(Screens.find(shelf, "晚风与你"));
        assertNull("the move ends 批量管理", Screens.find(main.getWindow().getDecorView(), "完成"));
        Screens.touch(Screens.find(shelf, "我的收藏"));
        assertTrue(Screens.await(() -> Screens.find(shelf.findViewById(R.id.bookshelf_bottom_popup_layout), "晚风与你") != null, 10000));
    }

    /** Opens 更多's 批量管理 by touch; gives its bottom bar (删除, 移动到). */
    private static View batchManagement(View shelf) {
        Screens.touch(shelf.findViewById(R.id.toolbar_more));
        Screens.touch(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_batch_operation));
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(bar.isShowing());
        return bar.getContentView();
    }
}
