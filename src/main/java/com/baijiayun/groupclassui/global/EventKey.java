/*
 * Names the subjects and shared objects handed out by the router; a sender and its listeners meet
 * only by using the same constant.
 */
package com.baijiayun.groupclassui.global;

/**
 * Keys of the router's subjects and shared objects.
 */
public enum EventKey {
    AllDocViewList,
    BitmapShapeClear,
    BitmapShapeLayerSwitch,
    BitmapShapeScale,
    CloseDialog,
    CoursewareDocumentDeleteConfirm,
    CoursewareManageEnable,
    DrawColorChange,
    DrawLineModeEnable,
    DrawTextEnable,
    DrawTextSend,
    DrawTextSizeChange,
    GraphBitmapEnable,
    GroupManageLayout,
    HelpWindow,
    IsChangedPaintColor,
    OpenSystemFile,
    ReminderMessage,
    SelectModeEnable,
    SettingWindow,
    UploadAnimPPTPath,
    UploadStaticPPTPath
}
