// Stand-in for the app's server: check-ins, tasks, growth and levels, reading time, rewards, credits and gift codes.
package com.tallatix.android.standin;

import static com.tallatix.android.standin.StandInServer.*;

import com.google.gson.JsonObject;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.*;

final class TaskHandlers {
    private TaskHandlers() {}

    static void register(StandInServer s) {
        s.on("/ci/dailyAttendance520/getSignInfo", r -> {
            Store.User u = r.need();
            Map<String, Object> out = signInfo(r, u);
            out.putAll(m("state", u.checkins.contains(Store.today()) ? 1 : 0, "contents", List.of(), "dailyOperatingBit", m("haveMore", 0, "moduleName", "", "moreLinkUrl", "")));
            return ok(out);
        });
        s.on("/ci/dailyAttendance520/sign", r -> {
            Store.User u = r.need();
            if (!u.checkins.add(Store.today())) throw new Fail(101, "今天已经签到过了");
            int n = streak(u), reward = r.st.signRewards.get((n - 1) % r.st.signRewards.size());
            u.taquan += reward; u.score += 5; u.growth += 5;
            Map<String, Object> out = signInfo(r, u);
            out.putAll(m("taquan", reward, "score", 5, "growth", 5, "name", reward + "张阅读券", "giftType", GIFT_COUPON, "books", List.of()));
            return ok(out);
        });
        s.on("/ci/dailyAttendance/batchRepair", r -> {
            Store.User u = r.need();
            List<String> missed = new ArrayList<>();
            for (LocalDate d = LocalDate.now().with(DayOfWeek.MONDAY); d.isBefore(LocalDate.now()); d = d.plusDays(1))
                if (!u.checkins.contains(d.toString())) missed.add(d.toString());
            if (missed.isEmpty()) throw new Fail(101, "本周没有需要补签的日期");
            r.st.spend(u, 10 * missed.size());
            u.checkins.addAll(missed);
            return ok(m("giftinfo", "补签" + missed.size() + "天"));
        });
        s.on("/ci/user/task/getTaskList", TaskHandlers::taskData);
        s.on("/ci/user/task/get", TaskHandlers::taskData);
        s.on("/ci/user/task/getInitTaskTag", r -> ok(m("showTab", 0)));
        s.on("/ci/user/task/add", r -> ok(claim(r, r.s("taskid"))));
        s.on("/ci/user/growth/take/task", r -> ok(claim(r, r.s("task_id"))));
        s.on("/ci/user/growth/my/level", r -> {
            Store.User u = r.need();
            int lv = AccountHandlers.level(u);
            List<Object> levels = new ArrayList<>();
            for (int i = 1; i <= 10; i++)
                levels.add(m("id", i, "growthLevel", i, "growthValue", (i - 1) * 100, "tadou", 0, "point", i * 10, "status", i > lv ? -1 : u.claimed.contains("level" + i) ? 1 : 0, "bookZoneId", 0));
            return ok(m("growth", m("levels", levels, "currentLevel", lv, "currentGrowthValue", u.growth, "nextLevel", lv + 1, "nextGrowthValue", lv * 100)));
        });
        s.on("/ci/user/vip/vipLevelPrivilege", r -> {
            List<Object> levels = new ArrayList<>();
            for (int i = 1; i <= 5; i++) levels.add(m("levelImgPath", "", "exp", (i - 1) * 100, "privilege", "等级" + i + "特权"));
            return ok(m("data", levels, "vipdesc", "成长值每满100升一级"));
        });
        s.on("/ci/user/vip/vipGrowth", r -> {
            Store.User u = r.need();
            int lv = AccountHandlers.level(u);
            return ok(m("vipLevel", lv, "nextLevel", lv + 1, "diffEmpiricValue", lv * 100 - u.growth, "nextEmpiricValue", lv * 100));
        });
        s.on("/ci/clientReadTime/update", r -> {
            Store.User u = r.need();
            int sec = Math.max(0, r.i("readTimeLength", 0));
            u.readSec.merge(Store.today(), sec, Integer::sum);
            return ok(m("readTime", u.readSec.get(Store.today())));
        });
        s.on("/ci/user/activity/add", r -> { r.need().shares.add(Store.today()); return ok(null); });
        s.on("/ci/book/info/share", r -> { r.st.book(r.s("book_id")); r.need().shares.add(Store.today()); return ok(null); });
        s.on("/ci/userGenes", r -> { Store.User u = r.need(); u.readType = r.i("readType", 0); u.genes = r.s("readGnens"); return ok(null); });
        s.on("/ci/user/task/getVedioTask", r -> ok(m("viewRole", "", "incentiveVedioList", videos(r.need()))));
        s.on("/ci/user/task/vedio/playReport", r -> { r.need().claimed.add("play" + r.s("id") + ":" + Store.today()); return ok(null); });
        s.on("/ci/user/task/vedio/add", r -> {
            Store.User u = r.need();
            String key = r.s("id") + ":" + Store.today();
            if (!u.claimed.contains("play" + key)) throw new Fail(101, "请先看完视频");
            if (!u.claimed.add("video" + key)) throw new Fail(101, "奖励已领取");
            u.taquan += 5;
            return ok(m("taquan", 5));
        });
        s.on("/ci/chip/getChip", r -> {
            Store.User u = r.need();
            if (u.readSec.getOrDefault(Store.today(), 0) < 60) throw new Fail(101, "阅读满1分钟可获得奖励");
            if (u.claimed.contains("chip:" + Store.today())) throw new Fail(101, "今日奖励已领取");
            return ok(m("headText", "阅读奖励", "bodyText", "获得5积分", "chipImg", "", "chipType", "score"));
        });
        s.on("/ci/chip/addChip", r -> {
            Store.User u = r.need();
            if (u.readSec.getOrDefault(Store.today(), 0) < 60 || !u.claimed.add("chip:" + Store.today())) throw new Fail(101, "暂无可领取的奖励");
            u.score += 5;
            return ok(m("headText", "领取成功", "bodyText", "获得5积分", "chipImg", "", "chipType", r.s("chipType", "score")));
        });
        s.on("/ci/red/packet/get", r -> {
            Store.User u = r.need();
            long id = Long.parseLong(Store.today().replace("-", ""));
            r.st.packets.putIfAbsent(u.id + ":" + id, 8);
            return ok(m("packetid", id, "title", "阅读红包", "nextMayBeCanGet", r.st.packets.get(u.id + ":" + id) > 0 ? 0 : 1));
        });
        s.on("/ci/red/packet/pull", r -> ok(pull(r, r.l("packetid", 0))));
        s.on("/ci/chapter/red/bag/info", r -> {
            Store.User u = r.need();
            Store.Book b = r.st.book(r.s("bookId"));
            if (r.i("chapterNum", 0) != 3 || b.chapters.size() < 3) throw new Fail(101, "本章没有红包");
            long id = Long.parseLong(r.st.chapter(b, 3).id);
            r.st.packets.putIfAbsent(u.id + ":" + id, 5);
            return ok(m("packetid", id, "title", "章节红包", "nextMayBeCanGet", 0));
        });
        s.on("/ci/chapter/red/bag/draw", r -> ok(pull(r, r.l("packetid", 0))));
        s.on("/ci/chapter/red/bag/list", r -> {
            Store.Book b = r.st.book(r.s("bookId"));
            List<Object> list = b.chapters.size() < 3 ? List.of()
                    : List.of(m("id", r.st.chapter(b, 3).id, "bookId", b.id, "chapterNum", 3, "startTime", 0, "endTime", Long.MAX_VALUE / 2));
            return ok(m("chapterList", list, "chapterImg", packetPic(r)));
        });
        s.on("/ci/red/packet/backpic", r -> ok(packetPic(r)));
        s.on("/ci/exchange/userScore", r -> ok(m("usablesocre", r.need().score, "expiringscore", 0, "expiringDate", "")));
        s.on("/ci/exchange/url", r -> ok(m("url", r.base() + "/android/credits/?user=" + r.need().id)));
        s.on("/ci/code/exchange", r -> {
            Store.User u = r.need();
            String code = r.s("ecode").trim().toUpperCase();
            JsonObject g = r.st.giftCodes.get(code);
            if (g == null) throw new Fail(2, "兑换码无效");
            if (!u.giftCodes.add(code)) throw new Fail(101, "该兑换码已使用");
            int hours = g.has("memberDays") ? g.get("memberDays").getAsInt() : 0;
            int coins = g.has("tadou") ? g.get("tadou").getAsInt() : 0, vouchers = g.has("taquan") ? g.get("taquan").getAsInt() : 0;
            if (hours > 0) { u.member = 1; u.memberUntil = Math.max(u.memberUntil, Store.now()) + hours * 3_600_000L; }
            u.tadou += coins; u.taquan += vouchers;
            // CreditNewActivity shows its dialog for member hours and toasts the message for any other gift
            String got = (hours > 0 ? hours + "小时会员 " : "") + (coins > 0 ? coins + "塔豆 " : "") + (vouchers > 0 ? vouchers + "塔券" : "");
            return m("code", 100, "message", "兑换成功，获得" + got.trim(), "data",
                    m("memberDays", hours, "tadou", coins, "taquan", vouchers, "score", 0, "name", code, "books", List.of()));
        });
    }

    /** The check-in gifts' type as the app reads it: 1 vouchers (塔券), 2 points, 3 growth, 6 a big pack. */
    static final int GIFT_COUPON = 1;

    static int streak(Store.User u) {
        LocalDate d = LocalDate.now();
        if (!u.checkins.contains(d.toString())) d = d.minusDays(1);
        int n = 0;
        while (u.checkins.contains(d.toString())) { n++; d = d.minusDays(1); }
        return n;
    }

    static Map<String, Object> signInfo(Req r, Store.User u) {
        int n = streak(u), size = r.st.signRewards.size();
        boolean signed = u.checkins.contains(Store.today());
        // the app reads the first day as today and the next as tomorrow: today's check-in is the streak's day n (signed) or n + 1
        List<Object> sets = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            int day = (signed ? n - 1 : n) + i, q = r.st.signRewards.get(day % size);
            sets.add(m("dayStr", "第" + (day % size + 1) + "天", "dateLong", LocalDate.now().plusDays(i).toEpochDay() * 86_400_000L,
                    "giftType", GIFT_COUPON, "growth", 5, "score", 5, "taquan", q, "name", q + "张阅读券", "giftIconState", i == 0 && signed ? 1 : 0, "books", List.of()));
        }
        return m("havesignTimes", n, "offsetGiftDay", size - 1 - (n == 0 ? -1 : (n - 1) % size), "dailyAttendanceSets", sets,
                "memberRelation", m("jumpUrl", "/android/userMembers/", "multiple", "1", "tipContent", ""), "isMember", u.member > 0);
    }

    static String period(JsonObject t) {
        LocalDate d = LocalDate.now();
        return switch (t.get("type").getAsString()) {
            case "week" -> d.get(IsoFields.WEEK_BASED_YEAR) + "w" + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
            case "growth" -> "all";
            default -> d.toString();
        };
    }

    /** Progress of a task in its own period, from the user's stored days. */
    static int progress(Store.User u, JsonObject t) {
        String type = t.get("type").getAsString(), kind = t.get("kind").getAsString();
        LocalDate today = LocalDate.now(), from = type.equals("week") ? today.with(DayOfWeek.MONDAY) : type.equals("growth") ? LocalDate.MIN : today;
        if (kind.equals("shelf")) return u.shelf.size();
        int n = 0;
        Collection<String> days = switch (kind) {
            case "checkin" -> u.checkins;
            case "share" -> u.shares;
            case "comment" -> u.comments.keySet();
            default -> u.readSec.keySet();
        };
        for (String d : days)
            if (!LocalDate.parse(d).isBefore(from))
                n += kind.equals("read") ? u.readSec.get(d) : kind.equals("comment") ? u.comments.get(d) : 1;
        return n;
    }

    static Map<String, Object> task(Store.User u, JsonObject t) {
        int target = t.get("target").getAsInt(), p = Math.min(progress(u, t), target);
        int status = u.claimed.contains(t.get("id").getAsString() + ":" + period(t)) ? 2 : p >= target ? 0 : 1; // the app's 0: reward to claim, 1: to do, 2: done
        Map<String, Object> out = m("id", t.get("id").getAsLong(), "taskName", t.get("taskName").getAsString(), "viceTitle", t.get("viceTitle").getAsString(),
                "finishCondition", t.get("viceTitle").getAsString(), "progress", p, "finishProgress", p + "/" + target, "taskStatus", status,
                "taskType", t.get("type").getAsString(), "url", "", "viewType", 0, "responseDataType", 0, "monthCardTask", false);
        for (String k : List.of("tadou", "taquan", "score", "growth")) out.put(k, t.has(k) ? t.get(k).getAsInt() : 0);
        return out;
    }

    static Object taskData(Req r) {
        Store.User u = r.need();
        Map<String, List<Object>> by = new HashMap<>();
        for (JsonObject t : r.st.tasks) by.computeIfAbsent(t.get("type").getAsString(), k -> new ArrayList<>()).add(task(u, t));
        return ok(m("userDateTasksList", by.getOrDefault("day", List.of()), "weekList", by.getOrDefault("week", List.of()),
                "growthList", by.getOrDefault("growth", List.of()), "datestr", Store.today(), "memberTip", "", "isMember", u.member > 0,
                "incentiveVedioTasks", m("taskName", "看视频领奖励", "viceTitle", "每天3次", "datestr", Store.today(), "memberTip", "",
                        "memeber", u.member > 0, "incentiveVedioList", videos(u))));
    }

    static Map<String, Object> claim(Req r, String id) {
        Store.User u = r.need();
        JsonObject t = r.st.tasks.stream().filter(x -> x.get("id").getAsString().equals(id)).findFirst().orElseThrow(() -> new Fail(101, "任务不存在"));
        Map<String, Object> row = task(u, t);
        if ((int) row.get("taskStatus") == 2) throw new Fail(101, "奖励已领取");
        if ((int) row.get("taskStatus") == 1) throw new Fail(101, "任务尚未完成");
        u.claimed.add(id + ":" + period(t));
        u.tadou += (int) row.get("tadou"); u.taquan += (int) row.get("taquan"); u.score += (int) row.get("score"); u.growth += (int) row.get("growth");
        return m("tadou", row.get("tadou"), "taquan", row.get("taquan"), "score", row.get("score"), "growth", row.get("growth"), "taskStatus", 2);
    }

    static List<Object> videos(Store.User u) {
        List<Object> out = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            String key = i + ":" + Store.today();
            out.add(m("id", i, "number", i, "rewardNum", 5, "viewState", u.claimed.contains("play" + key), "receiveState", u.claimed.contains("video" + key)));
        }
        return out;
    }

    static Map<String, Object> pull(Req r, long id) {
        Store.User u = r.need();
        Integer left = r.st.packets.get(u.id + ":" + id);
        if (left == null) throw new Fail(101, "红包不存在");
        if (left == 0) throw new Fail(101, "红包已领取");
        r.st.packets.put(u.id + ":" + id, 0);
        u.taquan += left;
        return m("status", 1, "receive_num", left, "type", "taquan");
    }

    static Map<String, Object> packetPic(Req r) {
        return m("id", "1", "openPic", "", "sealPic", "", "href", r.base() + "/android/redpacket/", "hrefText", "查看红包", "status", 0, "type", "taquan", "receive_num", 0);
    }
}
