package com.priviro.admanage.data

/** 启动登录状态：BOOTING / LOGGED_IN / LOGGED_OUT */
enum class BootState { BOOTING, LOGGED_IN, LOGGED_OUT }
