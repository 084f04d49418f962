package com.mm.android.direct.cloud.provider;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The same account names and paths under the logic module's route, which LoginModule and the
 * cloud storage page ask for (ProviderManager.getAccountCustomLogicProvider).
 */
@Route(path = "/LogicModule/provider/AccountCustomProvider")
public class AccountCustomLogicProvider extends AccountCustomProvider {
}
