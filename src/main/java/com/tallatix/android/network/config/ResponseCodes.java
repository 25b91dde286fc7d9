/*
 * Integer status codes that request code compares with a response's code. Several names share one
 * value: 101, 102, 103, 104, 105, 161 and 170 each have more than one constant. A check against
 * one of these names is therefore identical to a check against its twins. Two names with the same
 * value cannot both be case labels in one switch, because Java rejects duplicate case labels. The
 * declaration order has no effect, since 234 comes before 231 and the 100-range codes follow the
 * 200-range ones.
 */
package com.tallatix.android.network.config;

/**
 * 响应状态码常量
 */
public class ResponseCodes {

    /**
     * The only negative code here; any code ranges that callers test do not include it.
     */
    public final static int RESPONSE_CODE_NEG_99 = -99;


    /**
     * Outside the 100 to 234 span that the other constants occupy.
     */
    public final static int RESPONSE_CODE_501 = 501;

    public static final int RESPONSE_CODE_147 = 147;
    public static final int RESPONSE_CODE_148 = 148;
    public static final int RESPONSE_CODE_149 = 149;
    public static final int RESPONSE_CODE_150 = 150;
    public static final int RESPONSE_CODE_152 = 152;
    public static final int RESPONSE_CODE_154 = 154;
    public static final int RESPONSE_CODE_159 = 159;
    /**
     * Same value as RESPONSE_CODE_161_2.
     */
    public static final int RESPONSE_CODE_161_1 = 161;
    public static final int RESPONSE_CODE_161_2 = 161;
    public static final int RESPONSE_CODE_162 = 162;
    public static final int RESPONSE_CODE_163 = 163;
    public static final int RESPONSE_CODE_164 = 164;
    public static final int RESPONSE_CODE_165 = 165;
    public static final int RESPONSE_CODE_166 = 166;
    public static final int RESPONSE_CODE_167 = 167;
    public static final int RESPONSE_CODE_168 = 168;
    public static final int RESPONSE_CODE_169 = 169;
    /**
     * Same value as RESPONSE_CODE_170_2.
     */
    public static final int RESPONSE_CODE_170_1 = 170;
    public static final int RESPONSE_CODE_170_2 = 170;
    public static final int RESPONSE_CODE_171 = 171;
    public static final int RESPONSE_CODE_172 = 172;
    public static final int RESPONSE_CODE_175 = 175;
    public static final int RESPONSE_CODE_177 = 177;
    public static final int RESPONSE_CODE_178 = 178;
    public static final int RESPONSE_CODE_188 = 188;
    public static final int RESPONSE_CODE_199 = 199;
    public static final int RESPONSE_CODE_203 = 203;
    public static final int RESPONSE_CODE_210 = 210;
    public static final int RESPONSE_CODE_212 = 212;
    public static final int RESPONSE_CODE_234 = 234;
    public static final int RESPONSE_CODE_231 = 231;
    public static final int RESPONSE_CODE_232 = 232;
    public static final int RESPONSE_CODE_100 = 100;
    /**
     * Four names (101_1 to 101_4) all hold 101.
     */
    public static final int RESPONSE_CODE_101_1 = 101;
    public static final int RESPONSE_CODE_101_2 = 101;
    public static final int RESPONSE_CODE_101_3 = 101;
    public static final int RESPONSE_CODE_101_4 = 101;
    /**
     * Five names (102_1 to 102_5) all hold 102.
     */
    public static final int RESPONSE_CODE_102_1 = 102;
    public static final int RESPONSE_CODE_102_2 = 102;
    public static final int RESPONSE_CODE_102_3 = 102;
    public static final int RESPONSE_CODE_102_4 = 102;
    public static final int RESPONSE_CODE_102_5 = 102;
    /**
     * The 103, 104 and 105 codes each come as a _1/_2 pair with equal values.
     */
    public static final int RESPONSE_CODE_103_1 = 103;
    public static final int RESPONSE_CODE_103_2 = 103;
    public static final int RESPONSE_CODE_104_1 = 104;
    public static final int RESPONSE_CODE_104_2 = 104;
    public static final int RESPONSE_CODE_105_1 = 105;
    public static final int RESPONSE_CODE_105_2 = 105;
    public static final int RESPONSE_CODE_106 = 106;
    public static final int RESPONSE_CODE_107 = 107;
    public static final int RESPONSE_CODE_120 = 120;
    public static final int RESPONSE_CODE_121 = 121;
    public static final int RESPONSE_CODE_123 = 123;
    public static final int RESPONSE_CODE_140 = 140;
    public static final int RESPONSE_CODE_141 = 141;
    public static final int RESPONSE_CODE_142 = 142;
    public static final int RESPONSE_CODE_143 = 143;

}
