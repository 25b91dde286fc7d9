// Stand-in for the app's server: the personal pages' extra answers (phone rebinding, growth level gifts).
package com.tallatix.android.standin;

import static com.tallatix.android.standin.StandInServer.*;

import java.util.List;

final class UserHandlers {
    private UserHandlers() {}

    static void register(StandInServer s) {
        s.on("/ci/user/rebind/userphone", r -> {
            Store.User u = r.need();
            String phone = AccountHandlers.checkCode(r);
            Store.User owner = r.st.byName(phone);
            if (owner != null && owner != u) owner.phone = "";
            u.phone = phone; u.guest = false;
            return ok(r.st.userInfo(u));
        });
        s.on("/ci/user/growth/take/level", r -> {
            Store.User u = r.need();
            int n = r.i("level", 0);
            if (n < 1 || n > AccountHandlers.level(u)) throw new Fail(101, "尚未达到该等级");
            if (!u.claimed.add("level" + n)) throw new Fail(101, "该等级礼包已领取");
            u.score += n * 10;
            return ok(m("books", List.of(), "name", "等级" + n + "礼包", "tadou", 0, "score", n * 10));
        });
    }
}
