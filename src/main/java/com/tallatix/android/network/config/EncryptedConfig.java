/*
 * Holds one encoded string constant; nothing in this class reads or decodes it.
 */
package com.tallatix.android.network.config;

public class EncryptedConfig {

    public static final String CONFIG_VALUE = "X9CeQ4b9jsNU3n3xaSlhig47IGcUXy0jgnc0sVc6yuq9j/FTwExyWEv3gDSV3H+mZDQOPHv2pBcRnHgXBDDPKKbRCmV40b93OPZ3YHjDxTcjNmCKpdP/QDVulOTzAPb5h";

}
