/*
 * Keeps a stack of named URL records, newest last, matched by name against fragment back-stack
 * entries. Every public method except the constructor and getTopUrl is synchronized on the
 * manager. getFragRecordStackIndex reports how deep a URL sits, and updateFragRecordStack trims
 * the records once fragments have been popped.
 */
package com.zalnotra.android.weex;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class FragUrlRecordMgr {
    private final String TAG = "FragUrlRecordMgr";

    public List<FragUrlRecord> lstRecords;

    public FragUrlRecordMgr() {
        lstRecords = new ArrayList<>();
    }

    public synchronized void addFragUrlRecord(FragUrlRecord record) {
        if (record != null) {
            lstRecords.add(record);
        }
    }

    public synchronized void cleanFragUrlRecord() {
        lstRecords.clear();
    }

    /**
     * Scans from the top down and overwrites on each match, so the deepest match wins, and the
     * result is that index minus the top index. With 4 records and the URL in records 1 and 3, the
     * result is 1 - 4 + 1 = -2; the top record gives 0, and no match gives 1.
     */
    public synchronized int getFragRecordStackIndex(String url) {
        int maxIndex = 1;
        int size = lstRecords.size();
        for (int i = size - 1; i > -1; i--) {
            if (lstRecords.get(i).containUrl(url)) {
                maxIndex = i - size + 1;
            }
        }

        return maxIndex;
    }

    public synchronized FragUrlRecord getRecord(String recordName) {
        if (recordName != null) {
            for (FragUrlRecord r : lstRecords) {
                if (recordName.equals(r.recordName)) {
                    return r;
                }
            }
        }
        return null;
    }

    public synchronized int getRecordCount() {
        return lstRecords.size();
    }

    public String getTopUrl() {
        if (lstRecords == null || lstRecords.size() < 1) {
            return "";
        }

        return lstRecords.get(lstRecords.size() - 1).getTopUrl();
    }

    public synchronized void removeRecord(String recordName) {
        for (FragUrlRecord r: lstRecords) {
            if (r.recordName != null) {
                if (r.recordName.equals(recordName)) {
                    // Breaking right after the removal keeps the for-each loop from continuing
                    // over a list it has just changed, which would throw
                    // ConcurrentModificationException.
                    lstRecords.remove(r);
                    break;
                }
            }
        }
    }

    /**
     * Only shrinks the list: when the back stack has at least as many entries as there are
     * records, nothing changes. Otherwise the list is rebuilt in back-stack order from the records
     * whose names match entries; with records A, B, C and back-stack entries A, B, the result is
     * A, B.
     */
    public synchronized void updateFragRecordStack(FragmentManager fm) {
        int fmCount = fm.getBackStackEntryCount();
        if (fmCount >= getRecordCount()) {
           return;
        }

        List<FragUrlRecord> l = new ArrayList<>();
        for (int i = 0; i < fmCount; i++) {
            FragmentManager.BackStackEntry e = fm.getBackStackEntryAt(i);
            if (e != null) {
                FragUrlRecord record = getRecord(e.getName());
                if (record != null) {
                    l.add(record);
                }
            }
        }

        lstRecords = l;
    }

    public synchronized void removeRecord(FragUrlRecord record) {
        lstRecords.remove(record);
    }
}
