package com.netease.push.newpush.service;

import com.igexin.sdk.PushService;

/**
 * The app's own copy of Getui's core service, started by PushManager.initialize.
 */
public class PushNewGTCoreService extends PushService {
}
