package cn.melsaza.dalnotra.caiq.entity;

/**
 * One choice of the invoice type list.
 */
public class InvoiceTypeData {
    private String name;
    private int id;

    public InvoiceTypeData(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
