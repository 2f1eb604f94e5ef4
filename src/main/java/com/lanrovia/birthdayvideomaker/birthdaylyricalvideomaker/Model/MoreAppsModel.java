package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Model;

/** One app of the more-apps list: its id on the app service, name, package, icon address and whether it is on the device. */
public class MoreAppsModel {
    private final String appId;
    private final String application;
    private final String app_link;
    private final String icon;
    private final Boolean installed;

    public MoreAppsModel(String appId, String application, String app_link, String icon, Boolean installed) {
        this.appId = appId;
        this.application = application;
        this.app_link = app_link;
        this.icon = icon;
        this.installed = installed;
    }

    public String getAppId() {
        return appId;
    }

    public String getApplication() {
        return application;
    }

    public String getApp_link() {
        return app_link;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isInstalled() {
        return installed;
    }
}
