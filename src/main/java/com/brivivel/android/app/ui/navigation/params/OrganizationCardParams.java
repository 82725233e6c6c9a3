package com.brivivel.android.app.ui.navigation.params;

/** The params of an organization's card. */
public abstract class OrganizationCardParams {

    public abstract String organizationId();
}
