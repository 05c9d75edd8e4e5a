/*
 * Groups today's profit figures from six business lines into one object, alongside a single double
 * total. The nested objects are plain references set and read through accessors, and nothing is
 * combined here.
 */
package com.mall.fanxun.entity;

public class ProfitToday {

    private TerminalProfitToday agent;

    private LoanProfitToday loan;

    private NocardProfitToday noncard;

    private ScodeProfitToday scode;

    private MallProfitToday shop;

    private FposProfitToday spos;

    /**
     * total is not summed from the nested objects. It reads 0.0 until setTotal stores a value.
     */
    private double total;

    /**
     * All six nested references start null, so callers must check each one before reading through
     * it.
     */
    public ProfitToday() {
    }

    public TerminalProfitToday getAgent() {
        return agent;
    }

    public LoanProfitToday getLoan() {
        return loan;
    }

    public NocardProfitToday getNoncard() {
        return noncard;
    }

    public ScodeProfitToday getScode() {
        return scode;
    }

    public MallProfitToday getShop() {
        return shop;
    }

    public FposProfitToday getSpos() {
        return spos;
    }

    public double getTotal() {
        return total;
    }

    /**
     * References are stored, not copied, so the caller and this object share the same nested
     * instance.
     */
    public void setAgent(TerminalProfitToday agent) {
        this.agent = agent;
    }

    public void setLoan(LoanProfitToday loan) {
        this.loan = loan;
    }

    public void setNoncard(NocardProfitToday noncard) {
        this.noncard = noncard;
    }

    public void setScode(ScodeProfitToday scode) {
        this.scode = scode;
    }

    public void setShop(MallProfitToday shop) {
        this.shop = shop;
    }

    public void setSpos(FposProfitToday spos) {
        this.spos = spos;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
