/*
 * Carries one integer id, set through setId; the class offers no getter.
 */
package cn.com.ixvorix.data;

public class JuBusEvent {

    private int id;

    public void setId(int id)
    {
        this.id = id;
    }
}
