// Stands in for ZBar's net.sourceforge.zbar.SymbolSet (ZBar is not served). Own code: the barcodes
// found by the last ImageScanner.scanImage, iterated by unnamed.ScanPreviewCallback.
package net.sourceforge.zbar;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SymbolSet extends AbstractCollection<Symbol> {
    private final List<Symbol> symbols = new ArrayList<Symbol>();

    SymbolSet() {
    }

    void addSymbol(Symbol symbol) {
        symbols.add(symbol);
    }

    @Override
    public Iterator<Symbol> iterator() {
        return symbols.iterator();
    }

    @Override
    public int size() {
        return symbols.size();
    }
}
