package com.tencent.tws.gdevicemanager.db;

/**
 * The app's download table provider, declared in the manifest under its own class name, which is
 * also the authority qrom.component.download.db.DownloadProvider.AUTHORITY expects.
 */
public class DownloadProvider extends qrom.component.download.db.DownloadProvider {
}
