/*
 * A single-method callback that maps one rating model to a replacement, so it can be written as a
 * lambda.
 */
package app.tracking;

public interface ConsentTransform {

    RatingViewModel apply(RatingViewModel ratingViewModel);

}
