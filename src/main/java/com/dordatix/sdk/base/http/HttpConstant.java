/*
 * Collects integer result codes as public static final int fields of the nested ResultCode class,
 * read by name as HttpConstant.ResultCode.SUCCESS and the like; neither class has methods or
 * instance state. All values are distinct, so any of them can be case labels in one switch. Apart
 * from SUCCESS, which is 0, and NETWORK_TIMEOUT_ERROR, which is 2000, each name is ERROR_ followed
 * by its decimal value padded with leading zeros to six digits, so ERROR_302001 holds 302001 and
 * ERROR_004001 holds 4001.
 */
package com.dordatix.sdk.base.http;

/**
 * HTTP constant class
 *
 */
public class HttpConstant {

    /**
     * HTTP result code
     */
    public class ResultCode {
        /**
         * SUCCESS is the only name here without ERROR in it. ResultCode is an inner class rather
         * than a static nested one, but Java allows constant fields like these in it, so no
         * HttpConstant instance is needed to read them.
         */
        public static final int SUCCESS = 0;
        /**
         * The literal is written as 1 rather than 000001, because Java reads a literal with a
         * leading zero as octal; here both would equal 1, but that does not hold for larger codes.
         */
        public static final int ERROR_000001 = 1;
        /**
         * From here on, the digits in each name equal the value, for example 200000 for
         * ERROR_200000. Nothing in the code links a name to its number, so keep that match by hand
         * when adding or editing a code.
         */
        public static final int ERROR_200000 = 200000;
        public static final int ERROR_200001 = 200001;
        public static final int ERROR_200002 = 200002;
        public static final int ERROR_200003 = 200003;
        public static final int ERROR_200004 = 200004;
        public static final int ERROR_200005 = 200005;
        /**
         * Values within a block are not contiguous, since 200005 is followed by 200007, so code
         * must not loop over a numeric range and expect every value to be declared.
         */
        public static final int ERROR_200007 = 200007;
        public static final int ERROR_200008 = 200008;
        public static final int ERROR_200011 = 200011;
        public static final int ERROR_200012 = 200012;
        public static final int ERROR_200013 = 200013;
        public static final int ERROR_200014 = 200014;
        public static final int ERROR_202002 = 202002;
        /**
         * Each field is a static final int set from a literal, so javac copies the number into
         * every class that reads it, and a changed value reaches callers only after they are
         * recompiled.
         */
        public static final int ERROR_300001 = 300001;
        public static final int ERROR_300002 = 300002;
        public static final int ERROR_301001 = 301001;
        public static final int ERROR_301003 = 301003;
        public static final int ERROR_301004 = 301004;
        public static final int ERROR_301006 = 301006;
        public static final int ERROR_301023 = 301023;
        /**
         * Keep new values unique across the whole class and not only within their block, because
         * two equal values used as case labels in the same switch fail to compile as duplicates.
         */
        public static final int ERROR_302001 = 302001;
        public static final int ERROR_302002 = 302002;
        public static final int ERROR_302003 = 302003;
        public static final int ERROR_302004 = 302004;
        public static final int ERROR_302005 = 302005;
        public static final int ERROR_302006 = 302006;
        public static final int ERROR_302007 = 302007;
        public static final int ERROR_302009 = 302009;
        public static final int ERROR_302011 = 302011;
        public static final int ERROR_302017 = 302017;
        public static final int ERROR_302020 = 302020;
        public static final int ERROR_302021 = 302021;
        public static final int ERROR_302023 = 302023;
        public static final int ERROR_302032 = 302032;
        public static final int ERROR_302040 = 302040;
        public static final int ERROR_302041 = 302041;
        public static final int ERROR_302042 = 302042;
        public static final int ERROR_302043 = 302043;
        public static final int ERROR_302044 = 302044;
        public static final int ERROR_302045 = 302045;
        public static final int ERROR_302046 = 302046;
        public static final int ERROR_302053 = 302053;
        public static final int ERROR_302056 = 302056;
        public static final int ERROR_302058 = 302058;
        public static final int ERROR_302059 = 302059;
        public static final int ERROR_302060 = 302060;
        public static final int ERROR_302061 = 302061;
        public static final int ERROR_302062 = 302062;
        public static final int ERROR_302063 = 302063;
        public static final int ERROR_302064 = 302064;
        public static final int ERROR_302065 = 302065;
        public static final int ERROR_302082 = 302082;
        public static final int ERROR_302083 = 302083;
        public static final int ERROR_302093 = 302093;
        public static final int ERROR_302095 = 302095;
        public static final int ERROR_302096 = 302096;
        public static final int ERROR_302097 = 302097;
        public static final int ERROR_302203 = 302203;
        public static final int ERROR_303021 = 303021;
        public static final int ERROR_303033 = 303033;
        /**
         * The 304xxx block is the longest. It runs without gaps from 304001 to 304031, and later
         * entries are spaced irregularly, so check each neighbour when inserting a code.
         */
        public static final int ERROR_304001 = 304001;
        public static final int ERROR_304002 = 304002;
        public static final int ERROR_304003 = 304003;
        public static final int ERROR_304004 = 304004;
        public static final int ERROR_304005 = 304005;
        public static final int ERROR_304006 = 304006;
        public static final int ERROR_304007 = 304007;
        public static final int ERROR_304008 = 304008;
        public static final int ERROR_304009 = 304009;
        public static final int ERROR_304010 = 304010;
        public static final int ERROR_304011 = 304011;
        public static final int ERROR_304012 = 304012;
        public static final int ERROR_304013 = 304013;
        public static final int ERROR_304014 = 304014;
        public static final int ERROR_304015 = 304015;
        public static final int ERROR_304016 = 304016;
        public static final int ERROR_304017 = 304017;
        public static final int ERROR_304018 = 304018;
        public static final int ERROR_304019 = 304019;
        public static final int ERROR_304020 = 304020;
        public static final int ERROR_304021 = 304021;
        public static final int ERROR_304022 = 304022;
        public static final int ERROR_304023 = 304023;
        public static final int ERROR_304024 = 304024;
        public static final int ERROR_304025 = 304025;
        public static final int ERROR_304026 = 304026;
        public static final int ERROR_304027 = 304027;
        public static final int ERROR_304028 = 304028;
        public static final int ERROR_304029 = 304029;
        public static final int ERROR_304030 = 304030;
        public static final int ERROR_304031 = 304031;
        public static final int ERROR_304033 = 304033;
        public static final int ERROR_304034 = 304034;
        public static final int ERROR_304035 = 304035;
        public static final int ERROR_304036 = 304036;
        public static final int ERROR_304037 = 304037;
        public static final int ERROR_304038 = 304038;
        public static final int ERROR_304039 = 304039;
        public static final int ERROR_304040 = 304040;
        public static final int ERROR_304041 = 304041;
        public static final int ERROR_304042 = 304042;
        public static final int ERROR_304043 = 304043;
        public static final int ERROR_304044 = 304044;
        public static final int ERROR_304045 = 304045;
        public static final int ERROR_304046 = 304046;
        public static final int ERROR_304047 = 304047;
        public static final int ERROR_304048 = 304048;
        public static final int ERROR_304049 = 304049;
        public static final int ERROR_304050 = 304050;
        public static final int ERROR_304051 = 304051;
        public static final int ERROR_304052 = 304052;
        public static final int ERROR_304053 = 304053;
        public static final int ERROR_304054 = 304054;
        public static final int ERROR_304055 = 304055;
        public static final int ERROR_304056 = 304056;
        public static final int ERROR_304057 = 304057;
        public static final int ERROR_304058 = 304058;
        public static final int ERROR_304061 = 304061;
        public static final int ERROR_304062 = 304062;
        public static final int ERROR_304069 = 304069;
        public static final int ERROR_304070 = 304070;
        public static final int ERROR_304071 = 304071;
        public static final int ERROR_304072 = 304072;
        public static final int ERROR_304073 = 304073;
        public static final int ERROR_304079 = 304079;
        public static final int ERROR_304080 = 304080;
        public static final int ERROR_304081 = 304081;
        public static final int ERROR_304083 = 304083;
        public static final int ERROR_304084 = 304084;
        public static final int ERROR_304085 = 304085;
        public static final int ERROR_305001 = 305001;
        /**
         * 306001 and 306002 differ only in the last digit. A mistyped suffix compiles without
         * complaint and silently binds a name to a different code.
         */
        public static final int ERROR_306001 = 306001;
        public static final int ERROR_306002 = 306002;
        public static final int ERROR_306006 = 306006;
        public static final int ERROR_306009 = 306009;
        public static final int ERROR_306021 = 306021;
        public static final int ERROR_306023 = 306023;
        public static final int ERROR_306024 = 306024;
        public static final int ERROR_306025 = 306025;
        public static final int ERROR_308003 = 308003;
        public static final int ERROR_308013 = 308013;
        /**
         * Declared out of numeric order, between 308013 and 310001. The value is written as 4001
         * because the literal 004001 would be octal in Java, giving 2049 and breaking the match
         * between name and value.
         */
        public static final int ERROR_004001 = 4001;
        public static final int ERROR_310001 = 310001;
        /**
         * The 311xxx values run from 311007 to 311012, then jump to 311603 and 311800; the order
         * of declaration does not imply that the values are adjacent.
         */
        public static final int ERROR_311007 = 311007;
        public static final int ERROR_311008 = 311008;
        public static final int ERROR_311009 = 311009;
        public static final int ERROR_311010 = 311010;
        public static final int ERROR_311011 = 311011;
        public static final int ERROR_311012 = 311012;
        public static final int ERROR_311603 = 311603;
        public static final int ERROR_311800 = 311800;
        public static final int ERROR_312001 = 312001;
        public static final int ERROR_312002 = 312002;
        public static final int ERROR_312004 = 312004;
        public static final int ERROR_312005 = 312005;
        public static final int ERROR_312007 = 312007;
        public static final int ERROR_312008 = 312008;
        public static final int ERROR_312009 = 312009;
        public static final int ERROR_312011 = 312011;
        public static final int ERROR_312017 = 312017;
        public static final int ERROR_312033 = 312033;
        /**
         * 320007 is the largest value in the class, and the list ascends up to this point, except
         * for ERROR_004001.
         */
        public static final int ERROR_320007 = 320007;
        /**
         * The list restarts at 100001, which is lower than every earlier value except 0, 1 and
         * 4001, so sorting or binary-search code must not rely on declaration order.
         */
        public static final int ERROR_100001 = 100001;
        public static final int ERROR_100002 = 100002;
        public static final int ERROR_100003 = 100003;
        public static final int ERROR_100004 = 100004;
        public static final int ERROR_100005 = 100005;
        public static final int ERROR_100006 = 100006;
        public static final int ERROR_100007 = 100007;
        public static final int ERROR_100008 = 100008;
        /**
         * ERROR_100014 is declared before 100012 and 100013. Declaration order does not affect any
         * value, which comes only from the literal on each line.
         */
        public static final int ERROR_100014 = 100014;
        public static final int ERROR_100012 = 100012;
        public static final int ERROR_100013 = 100013;
        /**
         * The only constant whose name is not built from its value, so it can be found only by
         * name. Its value of 2000 must still stay distinct from every other code here for switch
         * statements to compile.
         */
        public static final int NETWORK_TIMEOUT_ERROR = 2000;
    }
}
