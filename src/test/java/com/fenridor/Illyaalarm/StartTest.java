package com.fenridor.Illyaalarm;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;

import com.fenridor.Illyaalarm.dataModel.MPurchaseObj;
import com.fenridor.Illyaalarm.dataModel.VoiceData;
import com.fenridor.Illyaalarm.etc.VariableClass;
import com.fenridor.Illyaalarm.startView.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstLaunchSeedsTablesAndShowsThreePages() {
        MainActivity main = AppRun.start();
        assertEquals(23, VariableClass.getRealm(main).where(VoiceData.class).findAll().size());
        assertEquals(11, VariableClass.getRealm(main).where(MPurchaseObj.class).findAll().size());
        TabLayout tabs = main.findViewById(R.id.main_tab);
        assertEquals(3, tabs.getTabCount());
    }
}
