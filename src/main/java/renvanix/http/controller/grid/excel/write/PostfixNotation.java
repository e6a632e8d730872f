/*
 * Evaluates infix arithmetic with +, -, *, / and parentheses in two steps that share one
 * precedence table. transformPostfix splits the text with a caller-supplied regex and reorders the
 * tokens into postfix with an operator stack. calculatePostfix then evaluates that list with a
 * stack of BigDecimal values, consuming the list as it goes.
 */
package renvanix.http.controller.grid.excel.write;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import renvanix.logging.util.LogUtil;

public class PostfixNotation {
private Map<String, Integer> precedence = new HashMap<>();
	
	public PostfixNotation(){
		precedence.put("+", 0);
		precedence.put("-", 0);
		precedence.put("*", 1);
		precedence.put("/", 1);
		// "(" gets -1 so that no operator ever pops it; only a closing parenthesis removes it.
		precedence.put("(", -1);
	}
	
	public ArrayList<String> transformPostfix(String param, String pattern){
		Stack<String> stack = new Stack<>();
		ArrayList<String> postfixArray = new ArrayList<>();
		
		try {
			if(param == null || param.trim().equals("")){
				return null;
			}
			
			// A leading minus gets a 1 before it and -1 after it, which cancel: "-5+3" becomes
			// "1-5+3-1", still -2, and the minus now has a left operand.
			if(param.length() > 0 && param.charAt(0) == '-'){
			  param = "1" + param + "-1";
			}
			
			// 식을 정-규화식을 통하여 피연산자들과 연산자들을 구분
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(param);
			
			words :
			while(m.find()){
				String word = m.group();

				// 공백 비포함 
				if(word.equals("")){
					continue;
				}

				// '('일 경우 스택에 추가
				if(word.equals("(")){
					stack.push(word);
				}
				
				// 연산자인 경우
				else if(precedence.containsKey(word)){
					// Popping operators of equal precedence makes them left-associative: "8-3-2"
					// gives 8 3 - 2 -.
					while(!stack.isEmpty() && precedence.get(stack.peek()) >= precedence.get(word)){
						String popStr = stack.pop();
						postfixArray.add(popStr);
					}
					stack.push(word);
				}

				// ')'일 경우 스택에 pop하여 '('까지 출력되도록함
				else if(word.equals(")")){
					while(true){
						String popStr = stack.pop();
						if(popStr.equals("(")){
							continue words;
						}
						postfixArray.add(popStr);
					}
				}

				// 나머지 경우 숫자인 경우
				else{
					postfixArray.add(word);
				}
			}

			while(!stack.isEmpty()){
				String popStr = stack.pop();
				postfixArray.add(popStr);
			}
		} catch (Exception e) {
		  // Any failure here, such as a ')' with no matching '(' that empties the stack, is logged
		  // and the tokens built so far are returned; blank input returns null instead.
		  LogUtil.info("[PostfixNotation.transformPostfix] Unsupported notation " + e.getMessage());
		}

		return postfixArray;
	}
	
	public BigDecimal calculatePostfix(ArrayList<String> param){
		Stack<BigDecimal> stack = new Stack<>();
		String word = "";

		try {
			while(!param.isEmpty()){
				// Tokens are taken from the front, so the caller's list is empty afterwards.
				word = param.remove(0);
		
				if(word.equals("") || word == ""){
					continue;
				}
			
				// 연산자가 올 경우
				if(precedence.containsKey(word)){
					BigDecimal secondVal = stack.pop();
					BigDecimal firstVal = stack.pop();
					
					switch(word.charAt(0)){
						case '+' : 
						stack.push(firstVal.add(secondVal));
						break;
						
						case '-' : 
						stack.push(firstVal.subtract(secondVal));
						break;
						
						case '*' :
						stack.push(firstVal.multiply(secondVal));
						break;
					
						case '/' :
							if (secondVal.signum() != 0) {
								// Quotients keep four decimals rounded half up, so 1/3 gives
								// 0.3333; dividing by zero pushes 0.
								stack.push(firstVal.divide(secondVal,4, RoundingMode.HALF_UP));
							} else {
								stack.push(new BigDecimal("0"));
							}
						break;
					}
				}
				// 피연산자가 올 경우
				else{
					stack.push(new BigDecimal(word));
				}
			}
		} catch (Exception e) {
		  // A token that BigDecimal cannot parse, or an operator without two operands, ends up
		  // here and is rethrown as an IllegalArgumentException that names the token.
		  LogUtil.info("[PostfixNotation.calculatePostfix] Unsupported notation : "+word+", "+e.getMessage());
		  throw new IllegalArgumentException("Unsupported notation : " + word, e);
		}

		return stack.pop();
	}
	
}
