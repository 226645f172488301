package demo;

@Deprecated
public abstract aspect Auditing {
    abstract pointcut audited();

    public String Ledger.label;
}
