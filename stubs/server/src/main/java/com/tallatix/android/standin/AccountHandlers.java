// Stand-in for the app's server: accounts, sign-in, phone codes, passwords and the personal pages.
package com.tallatix.android.standin;

import static com.tallatix.android.standin.StandInServer.*;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Registers the account endpoints on a StandInServer: handlers read request fields through Req,
 * change users in the shared Store at r.st, answer with legacy or ok, and throw Fail with a code
 * on bad input. Phone codes need an order: get_phone_captcha stores a four-digit code per phone,
 * checkCode matches it and marks the phone verified, and set_password needs that mark and then
 * removes it. The sign-in endpoints end in signedIn, which hands the user to the store's login and
 * returns its userInfo. The personal pages share spaceFirst, and level is 1 plus growth / 100, so
 * growth 250 gives level 3.
 */
final class AccountHandlers {
    private AccountHandlers() {}

    static void register(StandInServer s) {
        s.on("/api4/register_new", r -> {
            Store.User u = r.st.newUser(null);
            u.readType = r.i("readType", 0);
            return signedIn(r, u);
        });
        s.on("/api4/login_new", r -> {
            Store.User u = r.st.byName(r.s("username"));
            if (u == null || u.pwd.isEmpty() || !u.pwd.equals(r.s("password"))) throw new Fail(101, "用户名或密码错误");
            return signedIn(r, u);
        });
        s.on("/api4/login_phone_code", r -> {
            String phone = checkCode(r);
            Store.User u = r.st.byName(phone);
            if (u == null) { u = r.st.newUser(phone); u.phone = phone; u.guest = false; }
            return signedIn(r, u);
        });
        s.on("/api4/third_party_login_new", r -> {
            String name = r.s("third_type") + "_" + r.s("third_uid");
            Store.User u = r.st.byName(name);
            if (u == null) { u = r.st.newUser(name); u.guest = false; u.nick = r.s("third_nickname", u.nick); u.image = r.s("third_photo"); }
            return signedIn(r, u);
        });
        s.on("/api4/get_phone_captcha", r -> {
            String phone = r.s("phone_number");
            if (!phone.matches("\\d{5,15}")) throw new Fail(101, "手机号格式不正确");
            String code = String.format("%04d", r.st.rnd.nextInt(10_000));
            r.st.codes.put(phone, code);
            System.out.println("[stand-in] phone code for " + phone + ": " + code);
            return legacy(100, "验证码已发送");
        });
        s.on("/api4/check_phone_captcha", r -> {
            String phone = checkCode(r);
            Store.User u = r.user(), owner = r.st.byName(phone);
            // a guest's first phone binds to it: the user is then a bound user, no longer a guest (userStatus 1)
            if (u != null && owner == null && u.phone.isEmpty()) { u.phone = phone; u.guest = false; owner = u; }
            return legacy(100, "验证成功", "userInfo", owner == null ? null : r.st.userInfo(owner));
        });
        s.on("/api4/phone_hasregister", r -> r.st.byName(r.s("phone_number")) != null
                ? legacy(100, "该手机号已注册") : legacy(101, "该手机号未注册"));
        s.on("/api4/set_password", r -> {
            String phone = r.s("phone_number");
            if (!r.st.verified.contains(phone)) throw new Fail(101, "请先验证手机号");
            if (r.s("password").isEmpty()) throw new Fail(101, "密码不能为空");
            Store.User u = r.st.byName(phone);
            if (u == null) { u = r.user() != null && r.user().phone.isEmpty() ? r.user() : r.st.newUser(phone); u.phone = phone; }
            u.pwd = r.s("password"); u.guest = false;
            r.st.verified.remove(phone);
            return signedIn(r, u);
        });
        s.on("/api4/change_password", r -> {
            Store.User u = r.need();
            if (!u.pwd.isEmpty() && !u.pwd.equals(r.s("old_password"))) throw new Fail(101, "原密码错误");
            if (r.s("new_password").isEmpty()) throw new Fail(101, "新密码不能为空");
            u.pwd = r.s("new_password"); u.guest = false;
            return legacy(100, "密码修改成功", "isBinding", !u.phone.isEmpty(), "content", "密码已修改", "bindUrl", r.base() + "/android/bindPhone/");
        });
        s.on("/ci/user/bind/userphone", r -> {
            Store.User u = r.need();
            String phone = r.s("captcha").isEmpty() ? r.s("token") : checkCode(r);
            if (!phone.matches("\\d{5,15}")) throw new Fail(101, "无法识别的手机号");
            Store.User owner = r.st.byName(phone);
            if (owner != null && owner != u) throw new Fail(102, "该手机号已绑定其他账号");
            u.phone = phone; u.guest = false;
            return ok(r.st.userInfo(u));
        });
        s.on("/ci/userinfo/myinfo", r -> {
            Store.User u = r.need();
            // gender "1" male, "2" female; until the user sets one, the guide's reading like says it (readType 0-2 men's, 3-5 women's)
            String gender = u.gender.equals("0") ? (u.readType >= 3 ? "2" : "1") : u.gender;
            return ok(m("nickName", u.nick, "gender", gender, "email", u.email, "birthday", u.birthday, "userImage", u.image));
        });
        s.on("/ci/userinfo/editinfo", r -> {
            Store.User u = r.need();
            String nick = r.s("nickname", u.nick);
            for (String w : r.st.bannedWords) if (nick.contains(w)) throw new Fail(101, "昵称含有敏感词");
            u.nick = nick; u.gender = r.s("gender", u.gender); u.email = r.s("email"); u.birthday = r.s("birthday");
            return ok(null);
        });
        s.on("/ci/userinfo/savePhoto", r -> {
            Store.User u = r.need();
            byte[] img = firstPart(r.raw);
            if (img.length == 0) throw new Fail(101, "图片为空");
            r.st.files.put(u.id, img);
            u.image = r.base() + "/avatar/" + u.id + ".png?v=" + Store.now();
            return m("code", 100, "message", "头像上传成功", "data", m("userImage", u.image));
        });
        s.onPrefix("/avatar/", r -> {
            byte[] b = r.st.files.get(r.path.replaceAll("\\D", ""));
            return b == null ? new Raw(404, "text/plain", new byte[0]) : new Raw(200, "image/png", b);
        });
        s.on("/ci/space/userSpace/first", r -> { Store.User u = r.need(); return ok(spaceFirst(r, u)); });
        s.on("/ci/space/userSpace/second", r -> {
            Store.User u = r.need();
            return ok(m("growUpLev", level(u), "userId", Integer.parseInt(u.id), "showGrowDialog", 0, "attendanceNum", u.checkins.size(), "userStatus", u.guest ? 0 : 1));
        });
        s.on("/ci/space/userSpace/third", r -> {
            Store.User u = r.need();
            var out = spaceFirst(r, u);
            out.putAll(m("isLogin", !u.guest, "visitorNickName", u.nick, "growUpLevString", "LV" + level(u), "taDouAndTaQuan", u.tadou + u.taquan,
                    "showGrowDialog", 0, "notice", "", "noticeUrl", "", "isShowNotice", false, "readerSwitch", 0, "startSwitch", 0,
                    "thirdAdSwitch", false, "splashSwitchOn", false, "splashInterval", "0", "readTimeSwitch", 1, "dailyTaskSwitch", 1, "reportSwitch", 0,
                    "gameCenterSwitch", 0, "bookDetailsSwitch", 1, "oneKeyLoginSwitch", false, "specifyUser", u.member == 0, "interval", List.of(), "incentiveVedioAdvertInfo", RewardHandlers.sources()));
            return ok(out);
        });
        s.on("/ci/space/userSpace/fourth", r -> ok(m("lastUnreadMessageTime", 0)));
        s.on("/ci/space/userSpace", r -> {
            Store.User u = r.need();
            String b = r.base();
            return m("code", 100, "message", "ok", "stat", 1, "data", m("messageCountUnread", 0, "lastUnreadMessageTime", "0",
                    "rechargeUrl", b + "/android/recharge_type/", "messageUrl", b + "/android/message/unread/",
                    "attendanceGiftUrl", b + "/android/attendance_gift_show/", "highCommentsUrl", b + "/android/high_comments/",
                    "userMap", m("nickName", u.nick, "tadou", u.tadou, "taquan", u.taquan, "attendanceNum", u.checkins.size(),
                            "userImage", u.image, "userStatus", u.guest ? 0 : 1, "vipLevel", level(u), "userId", Integer.parseInt(u.id),
                            "growUpLev", level(u), "score", u.score, "accountUrl", b + "/android/account/", "userProfileUrl", b + "/android/profile/"),
                    "privelege", m("status", u.member, "privelegeUrl", b + "/android/privilege/"),
                    "noticeFrontMap", m("notice", "", "noticeUrl", "")));
        });
        s.on("/ci/userinfo/mySpace", r -> {
            Store.User u = r.need();
            String b = r.base();
            return ok(m("medalsUrl", b + "/android/medals/", "myCommentsUrl", b + "/android/high_comments/", "myFavoriteUrl", b + "/android/favorite/",
                    "userMap", m("cellPhone", u.phone, "growUpLev", level(u), "isPerfect", u.email.isEmpty() ? 0 : 1, "lstMedals", List.of(),
                            "nickName", u.nick, "tadou", u.tadou, "userId", Integer.parseInt(u.id), "userImage", u.image,
                            "userStatus", u.guest ? 0 : 1, "vipIcon", "", "vipLevel", level(u), "sina_weibo", "", "tecent_qq", "", "tecent_wx", "")));
        });
        s.on("/ci/v40user/free/period", r -> ok(m("freePeriodDays", 0)));
    }

    static int level(Store.User u) { return 1 + u.growth / 100; }

    static java.util.Map<String, Object> spaceFirst(Req r, Store.User u) {
        String b = r.base();
        return m("growUpLev", level(u), "vipLevel", level(u), "tadou", u.tadou, "taquan", u.taquan, "firstRechargeMsg", "",
                "attendanceGiftUrl", b + "/android/attendance_gift_show/", "communityUrl", b + "/android/community/",
                "privelegeUrl", b + "/android/privilege/", "messageUrl", b + "/android/message/unread/",
                "rechargeUrl", b + "/android/recharge_type/", "accountUrl", b + "/android/account/", "nickName", u.nick, "visitorNickName", u.nick,
                "userProfileUrl", b + "/android/profile/", "userImage", u.image, "memberOpenUrl", b + "/android/buyMemberPage/",
                "memberCenterUrl", b + "/android/userMembers/", "isMember", u.member, "discount", 100,
                "expireTime", u.memberUntil, "bindingUser", u.phone.isEmpty() ? 0 : 1, "isExperienced", 0,
                "userId", Integer.parseInt(u.id), "userStatus", u.guest ? 0 : 1, "userHadVoteCount", r.st.votesLeft(u),
                "userVoteMessage", "", "tabIndex", 0, "expiredDateStr", "");
    }

    /** The phone whose handed-out code matches one of the values the app sends, or 101. */
    static String checkCode(Req r) {
        for (String phone : List.of(r.s("phone_number"), r.s("token"))) {
            String c = r.st.codes.get(phone);
            if (c != null && List.of(r.s("captcha"), r.s("token")).contains(c)) { r.st.verified.add(phone); return phone; }
        }
        throw new Fail(164, "验证码错误");
    }

    static Object signedIn(Req r, Store.User u) {
        r.st.login(u);
        return legacy(100, "登录成功", "userInfo", r.st.userInfo(u), "tabInfoList", List.of());
    }

    /** The bytes of the first part of a multipart body. */
    static byte[] firstPart(byte[] raw) {
        String s = new String(raw, StandardCharsets.ISO_8859_1);
        int start = s.indexOf("\r\n\r\n"), end = s.indexOf("\r\n--", start + 4);
        if (start < 0) return raw;
        return s.substring(start + 4, end < 0 ? s.length() : end).getBytes(StandardCharsets.ISO_8859_1);
    }
}
