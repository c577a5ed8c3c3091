/*
 * Worker2 subtype that only keeps the ProductRepository passed in.
 */
package unnamed;

public final class ProductSyncCallback extends Worker2 {
    public final ProductRepository repository;

    public ProductSyncCallback(ProductRepository repository) {
        super();

        this.repository = repository;
    }
}
