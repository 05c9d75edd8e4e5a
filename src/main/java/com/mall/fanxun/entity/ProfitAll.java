/*
 * Groups cumulative profit figures from every business line into one object: terminal, loan,
 * Nocard, Scode, mall and Fpos totals, plus three ProfitAllItem values. Each field is a reference
 * set and read through accessors, and nothing is computed or combined here.
 */
package com.mall.fanxun.entity;

public class ProfitAll {

    /**
     * invite, team and trade all share the ProfitAllItem type, while the other lines each have
     * their own type.
     */
    private TerminalProfitAll agent;

    private ProfitAllItem invite;

    private LoanProfitAll loan;

    private NocardProfitAll noncard;

    private ScodeProfitAll scode;

    /**
     * Every nested field stays null until its setter runs. Reading getShop().getTotal() on a fresh
     * object therefore throws NullPointerException.
     */
    private MallProfitAll shop;

    private FposProfitAll spos;

    private ProfitAllItem team;

    private ProfitAllItem trade;

    /**
     * This class has no total field of its own, unlike ProfitToday, so an overall sum must come
     * from the nested objects.
     */
    public ProfitAll() {
    }

    public TerminalProfitAll getAgent() {
        return agent;
    }

    public ProfitAllItem getInvite() {
        return invite;
    }

    public LoanProfitAll getLoan() {
        return loan;
    }

    public NocardProfitAll getNoncard() {
        return noncard;
    }

    public ScodeProfitAll getScode() {
        return scode;
    }

    public MallProfitAll getShop() {
        return shop;
    }

    public FposProfitAll getSpos() {
        return spos;
    }

    public ProfitAllItem getTeam() {
        return team;
    }

    public ProfitAllItem getTrade() {
        return trade;
    }

    public void setAgent(TerminalProfitAll agent) {
        this.agent = agent;
    }

    public void setInvite(ProfitAllItem invite) {
        this.invite = invite;
    }

    public void setLoan(LoanProfitAll loan) {
        this.loan = loan;
    }

    public void setNoncard(NocardProfitAll noncard) {
        this.noncard = noncard;
    }

    public void setScode(ScodeProfitAll scode) {
        this.scode = scode;
    }

    /**
     * The passed object is stored by reference, so later changes to it are seen through getShop.
     */
    public void setShop(MallProfitAll shop) {
        this.shop = shop;
    }

    public void setSpos(FposProfitAll spos) {
        this.spos = spos;
    }

    public void setTeam(ProfitAllItem team) {
        this.team = team;
    }

    public void setTrade(ProfitAllItem trade) {
        this.trade = trade;
    }
}
