/*
 * Exposes one process's pop-layer bookkeeping to other processes through an AIDL binder. Each
 * method passes its arguments to a process-wide singleton manager and returns that manager's
 * result unchanged. The managers cover pop counts, mock settings, activity and page state, jumps,
 * increment and observe config, page triggers, frequency limits, percent switches and
 * layer-manager config. The binder has no fields, so all shared state lives in those singletons of
 * the hosting process, and every bound client sees the same data. getAllCurrentConfigMap is the
 * only method that uses two managers; this class imposes no order between calls.
 */
package com.alibaba.poplayer.aidlManager;

import android.os.RemoteException;

import com.alibaba.poplayer.IPopAidlInterface;
import com.alibaba.poplayer.info.frequency.FrequencyInfoManager;
import com.alibaba.poplayer.info.frequency.FrequencyManager;
import com.alibaba.poplayer.info.misc.PopMiscInfoFileHelper;
import com.alibaba.poplayer.info.pageControll.PopPageControlManager;
import com.alibaba.poplayer.layermanager.config.BizConfig;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.Event;
import com.alibaba.poplayer.trigger.FutureEvent;

import d6.ObserveConfigManager;
import d6.PageIncrementConfigManager;

import e6.PopRuntimeHolder;

import b6.ActivityStateManager;

import f6.PageConfigStateManager;
import f6.PageTriggerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import r5.IncrementSwitch;

import s5.IncrementalConfigManager;

import t5.JumpManager;

import v5.PopMockManager;

import w5.PopCountManager;

import x5.LayerManagerConfigManager;

/**
 * Because this extends the generated Stub, the inherited transaction dispatch unmarshals each
 * incoming call and invokes the matching override below. A call from another process runs on a
 * binder pool thread of this process, so several managers can be entered from different threads at
 * once. Arguments and results cross as parcels, so a remote caller works on copies, and changing a
 * returned list there leaves the manager's data untouched.
 */
public class PopBinder extends IPopAidlInterface.Stub {

    /**
     * pageName and index reach the pop-count manager exactly as given; there is no null or range
     * check on this side.
     */
    @Override
    public int getPopCountsFor(String pageName, int index) {
        return PopCountManager.getInstance().getPopCountsFor(pageName, index);
    }

    /**
     * Returns whatever the count manager's increase call returns. Nothing is cached here, so two
     * clients increasing the same page both go through the one shared manager.
     */
    @Override
    public int increasePopCounts(String pageName) throws RemoteException {
        return PopCountManager.getInstance().increasePopCountsFor(pageName);
    }

    @Override
    public void finishPop(String pageName) {
        PopCountManager.getInstance().finishPop(pageName);
    }

    @Override
    public void clearPopCounts() {
        PopCountManager.getInstance().clearPopCounts();
    }

    /**
     * configItems arrive as parcelled copies from the caller; the raw Map result is returned as
     * the manager builds it.
     */
    @Override
    public Map getPopCountsInfo(List<BaseConfigItem> configItems) {
        return PopCountManager.getInstance().getPopCountsInfo(configItems);
    }

    @Override
    public Map getAllPopCountData() {
        return PopCountManager.getInstance().getAllData();
    }

    @Override
    public String getMockConfig() throws RemoteException {
        return PopMockManager.getInstance().getMockConfig();
    }

    /**
     * Returns the same getMockConfig() value as the method above, so both interface methods give
     * identical results.
     */
    @Override
    public String getMockConfigJson() {
        return PopMockManager.getInstance().getMockConfig();
    }

    @Override
    public void clearMockCheckInfo() {
        PopMockManager.getInstance().clearMockCheckInfo();
    }

    @Override
    public void putConfigMockData(String mockDataJson) {
        PopMockManager.getInstance().putConfigMockData(mockDataJson);
    }

    /**
     * Pairs with getPersistentTimeTravelSec below; both go to the same mock manager instance.
     */
    @Override
    public void putPersistentTimeTravelSec(long second) {
        PopMockManager.getInstance().putPersistentTimeTravelSec(second);
    }

    @Override
    public String getPersistentMockData() {
        return PopMockManager.getInstance().getPersistentMockData();
    }

    @Override
    public long getPersistentTimeTravelSec() {
        return PopMockManager.getInstance().getPersistentTimeTravelSec();
    }

    /**
     * All six mock arguments are forwarded in the order received.
     */
    @Override
    public void setMock(boolean mocking, String strConfig, boolean constraintForceCheck, boolean constraintMocking, long second, String otherDataJson) {
        PopMockManager.getInstance().setMock(mocking, strConfig, constraintForceCheck, constraintMocking, second, otherDataJson);
    }

    /**
     * The interface name setMockParamData maps to the manager's putMockParamData; getMockParamData
     * further down reads from the same manager.
     */
    @Override
    public void setMockParamData(String paramData) {
        PopMockManager.getInstance().putMockParamData(paramData);
    }

    @Override
    public long getTimeTravelSec() {
        return PopMockManager.getInstance().getTimeTravelSec();
    }

    /**
     * The argument order changes here. The interface takes (mocking, second,
     * constraintForceCheck), while the manager takes (mocking, constraintForceCheck, second). Keep
     * this swap in step if either signature changes.
     */
    @Override
    public void setMockTimeTravelSec(boolean mocking, long second, boolean constraintForceCheck) {
        PopMockManager.getInstance().setMockTimeTravelSec(mocking, constraintForceCheck, second);
    }

    @Override
    public String getMockParamData() {
        return PopMockManager.getInstance().getMockParamData();
    }

    /**
     * These five flag getters only read mock-manager state and change nothing.
     */
    @Override
    public boolean isConstraintMockingForceCheck() throws RemoteException {
        return PopMockManager.getInstance().isConstraintMockingForceCheck();
    }

    @Override
    public boolean isConstraintMocking() throws RemoteException {
        return PopMockManager.getInstance().isConstraintMocking();
    }

    @Override
    public boolean isConstraintMockingDone() throws RemoteException {
        return PopMockManager.getInstance().isConstraintMockingDone();
    }

    @Override
    public boolean isMocking() throws RemoteException {
        return PopMockManager.getInstance().isMocking();
    }

    @Override
    public boolean isPersistentMocking() throws RemoteException {
        return PopMockManager.getInstance().isPersistentMocking();
    }

    /**
     * Passes the fixed first argument 2, the same value getMockCheckedIndexIDs reads with. Both
     * must change together, or IDs added here would not be read back.
     */
    @Override
    public void addMockCheckedIndexID(String indexID) throws RemoteException {
        PopMockManager.getInstance().addMockCheckedIndexID(2, indexID);
    }

    /**
     * Copies the manager's set into a new list because the interface returns a List. A null set
     * becomes an empty list, so callers never receive null. For example, a set {"x","y"} becomes a
     * two-element list in the set's iteration order.
     */
    @Override
    public List<String> getMockCheckedIndexIDs() throws RemoteException {
        Set<String> mockCheckedIndexIDs = PopMockManager.getInstance().getMockCheckedIndexIDs(2);
        if(mockCheckedIndexIDs != null){
            return new ArrayList<>(mockCheckedIndexIDs);
        }
        return new ArrayList<String>();
    }


    /**
     * Reads from PageConfigStateManager, not the mock manager around it.
     */
    @Override
    public List<String> getDirectlyBlackList() {
        return PageConfigStateManager.getInstance().getDirectlyBlackList();
    }

    @Override
    public Map getAllMockData() {
        return PopMockManager.getInstance().getAllData();
    }


    /**
     * Getter for the flag that updateIsCurActivityMainProcess further down sets on the same
     * activity manager.
     */
    @Override
    public boolean isCurActivityMainProcess() throws RemoteException {
        return ActivityStateManager.getInstance().isCurActivityMainProcess();
    }

    @Override
    public String getCurActivityInfo() {
        return ActivityStateManager.getInstance().getCurActivityInfo();
    }

    @Override
    public String getCurUri() {
        return ActivityStateManager.getInstance().getCurUri();
    }

    @Override
    public String getCurFragmentName() {
        return ActivityStateManager.getInstance().getCurFragmentName();
    }

    @Override
    public String getPreFragmentName(String curPageName) throws RemoteException {
        return ActivityStateManager.getInstance().getPreFragmentName(curPageName);
    }

    @Override
    public void updateIsCurActivityMainProcess(boolean mainProcess) throws RemoteException {
        ActivityStateManager.getInstance().updateIsCurActivityMainProcess(mainProcess);
    }

    /**
     * All six page-info values are forwarded in order. The single-value getters in this group read
     * the same activity manager instance.
     */
    @Override
    public void updateCurPageInfo(String uri, String fragmentName, String activityInfo, String keyCode, String activityKeyCode, boolean isMainProcess) throws RemoteException {
        ActivityStateManager.getInstance().updateCurPageInfo(uri, fragmentName, activityInfo, keyCode, activityKeyCode, isMainProcess);
    }

    @Override
    public String getCurKeyCode() {
        return ActivityStateManager.getInstance().getCurKeyCode();
    }

    @Override
    public void clearKeyCodeMap(String activityName) throws RemoteException {
        ActivityStateManager.getInstance().clearKeyCodeMap(activityName);
    }


    @Override
    public String getCurActivityKeyCode() {
        return ActivityStateManager.getInstance().getCurActivityKeyCode();
    }

    /**
     * Pairs with updateIsPreActivityFinishing below; the flag lives in the activity manager, not
     * here.
     */
    @Override
    public boolean isPreActivityFinishing() {
        return ActivityStateManager.getInstance().isPreActivityFinishing();
    }

    @Override
    public void updateIsPreActivityFinishing(boolean isPreActivityFinishing) {
        ActivityStateManager.getInstance().updateIsPreActivityFinishing(isPreActivityFinishing);
    }

    /**
     * popRequest, event, keyCode and constraintLevel go to JumpManager unchanged. The resume and
     * pause callbacks below reach the same manager with only the inSideKeyCode.
     */
    @Override
    public void startJump(BaseConfigItem popRequest, Event event, String keyCode, int constraintLevel) {
        JumpManager.getInstance().startJump(popRequest, event, keyCode, constraintLevel);
    }

    @Override
    public void updateJumpInfo(String preUri, String fragmentName, String activityKeyCode) {
        JumpManager.getInstance().updateJumpInfo(preUri, fragmentName, activityKeyCode);
    }

    @Override
    public void onJumpPageResume(String inSideKeyCode) {
        JumpManager.getInstance().onJumpPageResume(inSideKeyCode);
    }

    @Override
    public void onJumpPagePause(String inSideKeyCode) {
        JumpManager.getInstance().onJumpPagePause(inSideKeyCode);
    }

    /**
     * These four methods call static methods on IncrementSwitch rather than a singleton instance,
     * so their state is that class's static state.
     */
    @Override
    public boolean isIncrementEnable() throws RemoteException {
        return IncrementSwitch.isIncrementEnable();
    }

    @Override
    public void updateIncrementEnable(boolean enable) throws RemoteException {
        IncrementSwitch.updateIncrementEnable(enable);
    }

    @Override
    public long getIncrementMaxEffectTime() throws RemoteException {
        return IncrementSwitch.getIncrementMaxEffectTime();
    }

    @Override
    public void setIncrementMaxEffectTime(long maxEffectTime) throws RemoteException {
        IncrementSwitch.setIncrementMaxEffectTime(maxEffectTime);
    }

    /**
     * Goes to IncrementalConfigManager, a different manager from the PageIncrementConfigManager
     * that handles the rest of the increment calls.
     */
    @Override
    public void putIncrementalConfigs(List<BaseConfigItem> configItems) throws RemoteException {
        IncrementalConfigManager.getInstance().putIncrementalConfigs(configItems);
    }

    @Override
    public List<BaseConfigItem> getPageIncrementCurrentConfigItems() {
        return PageIncrementConfigManager.getInstance().getCurrentConfigItems();
    }

    /**
     * Config IDs and config items have separate add, remove and clear calls here. Changing one
     * kind through this binder does not by itself touch the other.
     */
    @Override
    public void addPageIncrementCurrentConfigId(String configId) throws RemoteException {
        PageIncrementConfigManager.getInstance().addCurrentConfigId(configId);
    }

    @Override
    public void addPageIncrementCurrentConfigItem(BaseConfigItem item) throws RemoteException {
        PageIncrementConfigManager.getInstance().addCurrentConfigItem(item);
    }

    @Override
    public void removePageIncrementCurrentConfigId(String configId) throws RemoteException {
        PageIncrementConfigManager.getInstance().removeCurrentConfigId(configId);
    }

    @Override
    public void clearPageIncrementCurrentConfigIds() throws RemoteException {
        PageIncrementConfigManager.getInstance().clearCurrentConfigIds();
    }

    @Override
    public void clearPageIncrementCurrentConfigItems() throws RemoteException {
        PageIncrementConfigManager.getInstance().clearCurrentConfigItems();
    }


    @Override
    public void removePageIncrementCurrentConfigItem(BaseConfigItem item) throws RemoteException {
        PageIncrementConfigManager.getInstance().removeCurrentConfigItem(item);
    }

    @Override
    public boolean isIncrementDirty() throws RemoteException {
        return PageIncrementConfigManager.getInstance().isDirty();
    }

    /**
     * The interface names differ from the manager's, for example
     * setIsPageIncrementUpdateTaskUpdating becomes setIsUpdateTaskUpdating. Search by the manager
     * names when tracing these flags.
     */
    @Override
    public void setIsPageIncrementDirty(boolean isDirty) throws RemoteException {
        PageIncrementConfigManager.getInstance().setIsDirty(isDirty);
    }


    @Override
    public boolean isIncrementUpdatingConfig() throws RemoteException {
        return PageIncrementConfigManager.getInstance().isUpdatingConfig();
    }

    @Override
    public void setIsPageIncrementUpdateTaskUpdating(boolean isUpdateTaskUpdating) throws RemoteException {
        PageIncrementConfigManager.getInstance().setIsUpdateTaskUpdating(isUpdateTaskUpdating);
    }


    @Override
    public boolean isIncrementInitedConfig() throws RemoteException {
        return PageIncrementConfigManager.getInstance().isInitedConfig();
    }

    @Override
    public void setIsPageIncrementInitConfigTaskUpdating(boolean isInitConfigTaskUpdating) throws RemoteException {
        PageIncrementConfigManager.getInstance().setIsInitConfigTaskUpdating(isInitConfigTaskUpdating);
    }


    @Override
    public List<String> getIncrementCurrentConfigSet() throws RemoteException {
        return PageIncrementConfigManager.getInstance().getCurrentConfigSet();
    }

    /**
     * The observe manager is only read through this binder; no setter for its items, flags,
     * version or blacklist is exposed here.
     */
    @Override
    public List<BaseConfigItem> getPageObserveCurrentConfigItems() {
        return ObserveConfigManager.getInstance().getCurrentConfigItems();
    }

    @Override
    public boolean isObserveDirty() throws RemoteException {
        return ObserveConfigManager.getInstance().isDirty();
    }


    @Override
    public boolean isObserveUpdatingConfig() throws RemoteException {
        return ObserveConfigManager.getInstance().isUpdatingConfig();
    }


    @Override
    public List<String> getObserveCurrentConfigSet() throws RemoteException {
        return ObserveConfigManager.getInstance().getCurrentConfigSet();
    }

    @Override
    public String getObserveCurConfigVersion() throws RemoteException {
        return ObserveConfigManager.getInstance().getCurConfigVersion();
    }


    @Override
    public List<String> getObserveCurrentBlackList() throws RemoteException {
        return ObserveConfigManager.getInstance().getCurrentBlackList();
    }


    /**
     * Current events have add, get and clear calls. Future events have add, remove and get calls,
     * with no clear.
     */
    @Override
    public void addPageTriggerCurrentEvents(Event event) {
        PageTriggerManager.getInstance().addCurrentEvent(event);
    }

    @Override
    public void addPageTriggerFutureEvent(FutureEvent event) {
        PageTriggerManager.getInstance().addFutureEvent(event);
    }

    @Override
    public List<Event> getPageTriggerCurrentEvents() {
        return PageTriggerManager.getInstance().getCurrentEvents();
    }

    @Override
    public void clearPageTriggerCurrentEvents() {
        PageTriggerManager.getInstance().clearCurrentEvents();
    }


    @Override
    public void removePageTriggerFutureEvent(FutureEvent event) {
        PageTriggerManager.getInstance().removeFutureEvent(event);
    }

    @Override
    public List<FutureEvent> getPageTriggerFutureEvents() {
        return PageTriggerManager.getInstance().getFutureEvents();
    }

    /**
     * allPopTask is passed through untouched; what it changes is decided by FrequencyInfoManager.
     */
    @Override
    public void putFrequencyInfos(List<BaseConfigItem> configItems, boolean allPopTask) throws RemoteException {
        FrequencyInfoManager.getInstance().putFrequencyInfos(configItems,allPopTask);
    }

    /**
     * The returned FrequencyInfo crosses the process boundary as a parcel, so remote callers get a
     * copy.
     */
    @Override
    public FrequencyManager.FrequencyInfo getFrequencyInfo(BaseConfigItem configItem) throws RemoteException {
        return FrequencyInfoManager.getInstance().getFrequencyInfo(configItem);
    }

    @Override
    public void clearAllFrequencyInfo() throws RemoteException {
        FrequencyInfoManager.getInstance().clearAll();
    }

    /**
     * The int is returned as the manager computes it; its meaning is defined by
     * FrequencyInfoManager.
     */
    @Override
    public int checkConfigFrequencyInfo(BaseConfigItem configItem) throws RemoteException {
        return FrequencyInfoManager.getInstance().checkConfigFrequencyInfo(configItem);
    }

    @Override
    public boolean updateConfigFrequencyInfo(BaseConfigItem configItem) throws RemoteException {
        return FrequencyInfoManager.getInstance().updateConfigFrequencyInfo(configItem);
    }

    /**
     * Page-level frequency goes to PopPageControlManager, separate from the per-config frequency
     * calls above. The check and update are independent calls, so doing both is up to the caller.
     */
    @Override
    public boolean checkPageFreq(BaseConfigItem configItem, Event event) throws RemoteException {
        return PopPageControlManager.getInstance().checkPageFreq(configItem, event);
    }

    @Override
    public void updatePageFreq(BaseConfigItem configItem, Event event) throws RemoteException {
        PopPageControlManager.getInstance().updatePageFreq(configItem, event);
    }

    @Override
    public Map getAllCurrentConfigMap() throws RemoteException {
        // Let the runtime prepare its current config before the map is read.
        PopRuntimeHolder.getInstance().getConfigManager().prepareCurrentConfig();
        // The map comes from PageConfigStateManager, a different object from the config manager
        // just prepared. Keeping this read after the preparation is what the ordering here
        // guarantees.
        return PageConfigStateManager.getInstance().getAllCurConfigMap();
    }


    /**
     * All three percent methods that take a fixed argument pass the same 2 to
     * PopMiscInfoFileHelper. Keep them equal so values stored by putConfigPercentEnableFor are
     * read back by the two getters.
     */
    @Override
    public Map getPercentEnableInfo() throws RemoteException {
        return PopMiscInfoFileHelper.getInstance().getPercentEnableInfo(2);
    }

    @Override
    public boolean getConfigPercentEnableFor(String PageName, int index) throws RemoteException {
        return PopMiscInfoFileHelper.getInstance().getConfigPercentEnableFor(PageName, 2, index);
    }

    /**
     * configs is a raw List and is forwarded without any check on its element type.
     */
    @Override
    public void putConfigPercentEnableFor(List configs, boolean enable) throws RemoteException {
        PopMiscInfoFileHelper.getInstance().putConfigPercentEnableFor(configs, 2, enable);
    }

    /**
     * Unlike the other percent calls, clearing takes no fixed argument.
     */
    @Override
    public void clearConfigPercentInfo() {
        PopMiscInfoFileHelper.getInstance().clearConfigPercentInfo();
    }

    /**
     * bizId goes straight to the layer-manager config manager, and the BizConfig it returns is
     * parcelled back to the caller.
     */
    @Override
    public BizConfig getLMBizConfig(String bizId) {
        return LayerManagerConfigManager.getInstance().getLMBizConfig(bizId);
    }

    /**
     * Reports the layer-manager config manager's updating flag, which no method in this binder can
     * set.
     */
    @Override
    public boolean isLMConfigUpdating() {
        return LayerManagerConfigManager.getInstance().isLMConfigUpdating();
    }

}
