/*
 * Represents one row of a linear system, "key = constant + sum of coefficient times variable",
 * with the terms held in table. Rows are built for greater-than and lower-than constraints with a
 * slack variable. setPivot solves the row for a chosen variable. removeVariable and updateFromRow
 * substitute known values or other rows' definitions, and set emptied on the row and hasEmptyRow
 * on the system when no terms remain.
 */
package unnamed;

import java.util.ArrayList;

public class LinearRow {
    public SolverVariable key;
    public float constant;
    public final ArrayList<SolverVariable> variables;
    public boolean emptied = false;
    public final ArrayRowVariables table;

    public LinearRow(LocationQueryArgs args) {
        this.key = null;
        this.constant = 0.0F;
        this.variables = new ArrayList<>();
        this.emptied = false;
        this.table = new ArrayRowVariables(this, args);
    }

    /**
     * Calls errorVariable twice with the same direction, storing 1 for the first result and -1 for
     * the second.
     */
    public final void addSingleError(LinearSystem system, int errorDirection) {
        table.put(system.errorVariable(errorDirection), 1.0f);
        table.put(system.errorVariable(errorDirection), -1.0f);
    }

    /**
     * A negative margin flips every sign and stores the absolute value as the constant. For
     * example, margin -4 gives constant 4, A +1, B -1 and slack -1. A margin of 0 keeps the
     * existing constant and the unflipped signs.
     */
    public final void createRowGreaterThan(
            SolverVariable variableA, SolverVariable variableB,
            SolverVariable slack, int margin) {
        boolean negate = false;
        if (margin != 0) {
            if (margin < 0) {
                margin *= -1;
                negate = true;
            }
            this.constant = margin;
        }

        if (!negate) {
            table.put(variableA, -1);
            table.put(variableB, 1);
            table.put(slack, 1);
        } else {
            table.put(variableA, 1);
            table.put(variableB, -1);
            table.put(slack, -1);
        }
    }

    /**
     * Differs from createRowGreaterThan only in the sign of the slack coefficient.
     */
    public final void createRowLowerThan(
            SolverVariable variableA, SolverVariable variableB,
            SolverVariable slack, int margin) {
        boolean negate = false;
        if (margin != 0) {
            if (margin < 0) {
                margin *= -1;
                negate = true;
            }
            this.constant = margin;
        }

        if (!negate) {
            table.put(variableA, -1);
            table.put(variableB, 1);
            table.put(slack, -1);
        } else {
            table.put(variableA, 1);
            table.put(variableB, -1);
            table.put(slack, 1);
        }
    }

    public SolverVariable pickPivot(boolean[] avoid) {
        return getPivotCandidate(avoid, null);
    }

    /**
     * A row is empty only when it has no key, a zero constant and no terms.
     */
    public boolean isEmpty() {
        if (this.key == null && this.constant == 0.0f &&
                this.table.getCurrentSize() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the variable of type 3 or 4 with the most negative coefficient, skipping ids flagged
     * in avoid and the previous candidate; returns null if none qualifies. For example, with
     * coefficients -2 (type 3), -5 (type 4) and -7 (type 1), it picks the -5 variable. avoid must
     * be long enough to be indexed by every id.
     */
    public final SolverVariable getPivotCandidate(boolean[] avoid, SolverVariable previousPivotCandidate) {
        int numColumns = table.getCurrentSize();
        SolverVariable pivotCanidate = null;
        float value = 0.f;
        for (int i = 0; i < numColumns; i++) {
            float currentValue = table.getVariableValue(i);
            if (currentValue < 0) {
                SolverVariable var = table.getVariable(i);
                if ((avoid != null && avoid[var.id]) || var == previousPivotCandidate) {
                    continue;
                }
                if (var.type == 3 || var.type == 4) {
                    if (currentValue < value) {
                        value = currentValue;
                        pivotCanidate = var;
                    }
                }
            }
        }
        return pivotCanidate;
    }

    /**
     * An existing key re-enters the table with coefficient -1 before v becomes the key. For
     * example, 0 = 6 - 2v + 4w gives amount 2, so the row becomes v = 3 + 2w.
     */
    public final void setPivot(SolverVariable v) {
        if (key != null) {
            table.put(key, -1);
            key.definitionId = -1;
            key = null;
        }
        float amount = table.remove(v, true) * -1;
        key = v;
        if (amount == 1) {  // We are done here.
            return;
        }
        constant /= amount;
        // Divide every stored value by the amount
        int current = table.head;
        int counter = 0;
        // Walks the table's linked slots from head, stopping at -1 or after currentSize entries.
        for (; current != -1 && counter < table.currentSize; current = table.next[current], counter++) {
            table.values[current] /= amount;
        }
    }

    /**
     * Only variables with a final value are folded in. For example, coefficient 2 and value 5 add
     * 10 to the constant. The row counts as emptied even when its constant is nonzero.
     */
    public final void removeVariable(LinearSystem system, SolverVariable variable, boolean removeFromDefinition) {
        if (variable.isFinalValue) {
            float amount = table.get(variable);
            constant += (variable.computedValue * amount);
            table.remove(variable, removeFromDefinition);
            if (removeFromDefinition) {
                variable.removeFromRow(this);
            }
            if (table.getCurrentSize() == 0) {
                emptied = true;
                system.hasEmptyRow = true;
            }
        }
    }

    /**
     * Replaces rowToCopy's key by its definition: each term and the constant of rowToCopy are
     * scaled by that key's coefficient in this row and added. Only a row that has a key is flagged
     * as emptied.
     */
    public void updateFromRow(LinearSystem system, LinearRow rowToCopy, boolean removeFromDefinition) {
        float amount = table.get(rowToCopy.key);
        table.remove(rowToCopy.key, removeFromDefinition);
        ArrayRowVariables rowVariables = rowToCopy.table;
        int variableSize = rowVariables.getCurrentSize();
        for (int j = 0; j < variableSize; j++) {
            SolverVariable v = rowVariables.getVariable(j);
            float solverVariableValue = rowVariables.get(v);
            table.add(v, solverVariableValue * amount, removeFromDefinition);
        }
        this.constant += rowToCopy.constant * amount;

        if (removeFromDefinition) {
            rowToCopy.key.removeFromRow(this);
        }

        if (this.key != null && table.getCurrentSize() == 0) {
            emptied = true;
            system.hasEmptyRow = true;
        }
    }

    /**
     * For example, key x, constant 3 and terms w with 2 and y with -1 print "x = 3.0 + 2.0 w - y".
     * A row with no key and no terms prints "0 = 0.0".
     */
    @Override
    public String toString() {
        String s = "";
        if (this.key != null) {
            s += this.key;
        } else {
            s += "0";
        }
        s += " = ";

        boolean addedVar = false;
        if (constant != 0) {
            s += constant;
            addedVar = true;
        }

        int count = table.getCurrentSize();
        for (int i = 0; i < count; i++) {
            SolverVariable v = table.getVariable(i);
            if (v == null) {
                continue;
            }
            float amount = table.getVariableValue(i);
            if (amount == 0) {
                continue;
            }
            String name = v.toString();
            if (!addedVar) {
                if (amount < 0) {
                    s += "- ";
                    amount *= -1;
                }
            } else {
                if (amount > 0) {
                    s += " + ";
                } else {
                    s += " - ";
                    amount *= -1;
                }
            }
            if (amount == 1) {
                s += name;
            } else {
                s += "" + amount + " " + name;
            }
            addedVar = true;
        }
        if (!addedVar) {
            s += "0.0";
        }
        return s;
    }
}
