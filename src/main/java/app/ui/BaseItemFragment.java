/*
 * Abstract fragment that carries the per-item fields index, label, description, timestamp and
 * enabled; each subclass decides validity through isValid.
 */
package app.ui;

public abstract class BaseItemFragment
        extends BaseFragment {
    public int index;
    public String label;
    public String description;
    public Long timestamp;
    public boolean enabled;

    public abstract boolean isValid();
}
