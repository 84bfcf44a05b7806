/*
 * Offers five shared constant instances with no methods; IDENTITY is the builder's default.
 */
package espresso.graphics.load;

public interface Transformation {

    Transformation ROUNDED = new Transformation() {

    };

    Transformation CIRCLE = new Transformation() {

    };

    Transformation IDENTITY = new Transformation() {

    };

    Transformation BLURRED = new Transformation() {

    };

    Transformation TINTED = new Transformation() {

    };

}
