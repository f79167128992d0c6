/*
 * Approximates inverse trigonometric functions in radians with the rational arctangent
 * a/(1+0.28a²), and builds the quadrant-aware and arcsine/arccosine forms on top of it.
 */
package com.yc;

public class MathA {
	//反余弦
	public static double actCos(double a){
        // Input must lie in [-1, 1]; otherwise the square root is NaN.
        return actTan(Math.sqrt(1-sqr(a)),a);
    }
    //反正弦
    public static double actSin(double a){
        return actTan(a,Math.sqrt(1-sqr(a)));
    }
    
    //反正切(-(1/2)pi~(1/2)pi)
    public static double actTan(double a){
        double result;
        if(Math.abs(a)<=1){
            // At a = 1 this gives 1/1.28 ≈ 0.781, against the exact 0.785.
            result=a/(sqr(a)*0.28+1);
        }else{
            result=-a/(sqr(a)+0.28);
            result+=(a<-1?-Math.PI/2:Math.PI/2);
        }
        return result;
    }
    
    //反正切(-pi~pi)
    public static double actTan(double y,double x){
        double result;
        if(y==0&&x==0){
            result=0;
        }else if(x>0){
            result=actTan(y/x);
        }else if(x<0){
            if(y<0){
                // Negative x shifts the result by pi into the right quadrant; for example, (-1,-1)
                // gives about -2.36.
                result=-(Math.PI-actTan(y/x));
            }else{
                result=Math.PI-actTan(-y/x);
            }
        }else{
            result=(y<0?-Math.PI/2:Math.PI/2);
        }
        return result;
    }
  //平方
    public static double sqr(double a){
        return a*a;
    }
}
