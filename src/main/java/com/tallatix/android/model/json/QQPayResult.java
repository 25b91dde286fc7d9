package com.tallatix.android.model.json;

/** Request of a QQ wallet top-up (the money) and its answer (the pay parameters). */
public class QQPayResult extends BaseBeen {
    private String money;
    private QQPayInfo data;

    public String getMoney() { return money; }
    public void setMoney(String money) { this.money = money; }
    public QQPayInfo getData() { return data; }
    public void setData(QQPayInfo data) { this.data = data; }
}
