/*
 * Plain holder for one weight-history entry: a weight in kilograms, its date as text, and a row id
 * that stays 0 until set.
 */
package br.com.talrolor.to.meupeso.models;

/**
 * One saved current weight, a row of table historicopeso.
 */
public class HistoricoPeso {

    private long id;
    private double peso;
    private String data;

    public HistoricoPeso() {
    }

    /**
     * Leaves id at 0, so it is the constructor used before insertion, when no row id exists yet.
     */
    public HistoricoPeso(double peso, String data) {
        this.peso = peso;
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getPeso() {
        return peso;
    }

    public void setPeso(double peso) {
        this.peso = peso;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
