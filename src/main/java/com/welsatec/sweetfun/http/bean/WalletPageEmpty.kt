package com.welsatec.sweetfun.http.bean

// 钱包记录页面为空
class WalletPageEmpty
